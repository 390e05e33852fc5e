/*
 * Click listener that dismisses the ErrorDialogFragment it holds; the dialog's negative button
 * uses it.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.view.View;

class DismissNegativeListener implements View.OnClickListener {
	final ErrorDialogFragment dialog;

	DismissNegativeListener(ErrorDialogFragment dialogfragment) {
		dialog = dialogfragment;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
