/*
 * Holds one mutable Intent reference so it can be shared and replaced.
 */
package com.obvitix.launcher;

import android.content.Intent;

class IntentHolder {
    Intent intent;
}
