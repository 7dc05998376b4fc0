/*
 * Supplies the search bar widget: a layout whose text field opens search on a tap and passes long
 * presses to the launcher.
 */
package com.obvitix.launcher.widget;

import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import com.obvitix.home.R;
import com.obvitix.launcher.Launcher;

public class SearchWidget extends WidgetHolder {
        public final static ComponentName SEARCH_WIDGET_COMPONENT = new ComponentName(
                "com.obvitix.home",
                "com.obvitix.launcher.widget.SearchWidget"
        );

        private TextView searchEdit;

        public SearchWidget(Launcher launcher) {
            super(launcher);
        }

        /**
         * Refresh is empty, so the view keeps the content it had when it was created.
         */
        @Override
        public void refresh() {
        }

        @Override
        public View createView() {
            // getView caches whatever this returns, so the listeners are attached to that one
            // view.
            View v = View.inflate(launcher, R.layout.widget_search_layout, null);

            searchEdit = (TextView) v.findViewById(R.id.widget_search_edit);
            searchEdit.setOnLongClickListener(launcher);
            searchEdit.setOnClickListener(new SearchClickListener(this));

            return v;
        }
}
