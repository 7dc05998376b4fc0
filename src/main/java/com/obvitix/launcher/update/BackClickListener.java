/*
 * Click handler for the about header's back label that finishes the activity hosting the given
 * fragment.
 */
package com.obvitix.launcher.update;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AboutFragment fragment;

	BackClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		this.fragment.getActivity().finish();
	}
}
