/*
 * Click listener that dismisses the ErrorDialogFragment it holds; the dialog's positive button
 * uses it.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.view.View;

class DismissPositiveListener implements View.OnClickListener {
	final ErrorDialogFragment dialog;

	DismissPositiveListener(ErrorDialogFragment dialogfragment) {
		dialog = dialogfragment;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
