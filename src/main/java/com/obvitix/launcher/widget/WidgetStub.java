/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package com.obvitix.launcher.widget;

class WidgetStub {
    
}
