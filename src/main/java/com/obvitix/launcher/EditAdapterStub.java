/*
 * Empty package-private class; it declares no fields, methods or behavior.
 */
package com.obvitix.launcher;

class EditAdapterStub {

}
