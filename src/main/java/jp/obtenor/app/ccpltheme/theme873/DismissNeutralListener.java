/*
 * Click listener that dismisses the ErrorDialogFragment it holds; the dialog's neutral button uses
 * it.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.view.View;

class DismissNeutralListener implements View.OnClickListener {
	final ErrorDialogFragment dialog;

	DismissNeutralListener(ErrorDialogFragment dialogfragment) {
		dialog = dialogfragment;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
