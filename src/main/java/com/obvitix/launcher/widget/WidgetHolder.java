/*
 * Base for launcher widgets. Subclasses build their view in createView; getView calls it on the
 * first request and returns that same view afterward.
 */
package com.obvitix.launcher.widget;

import android.view.View;

import com.obvitix.launcher.Launcher;

public abstract class WidgetHolder {
        public abstract View createView();
        public abstract void refresh();

        protected Launcher launcher;
        private View cachedView;

        public WidgetHolder(Launcher launcher) {
            this.launcher = launcher;
        }

        public View getView() {
            if (cachedView == null) {
                cachedView = createView();
            }
            return cachedView;
        }
}
