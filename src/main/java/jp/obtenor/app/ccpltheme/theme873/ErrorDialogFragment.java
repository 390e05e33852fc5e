/*
 * Builds a full-screen-flagged, titleless dialog with a transparent background from the
 * dialog_error layout, showing a message and up to three buttons. Their labels come from the
 * argument bundle that newInstance fills. An empty or missing label hides its button, and for the
 * center and left buttons also the divider next to it. Each shown button only dismisses the
 * dialog. newInstance always sets the center and left labels to empty, so its dialogs show at most
 * the right-hand button.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ErrorDialogFragment extends DialogFragment {

	protected Button positiveButton;
	protected Button negativeButton;
	protected Button neutralButton;

	public ErrorDialogFragment() {
		// Keeps the fragment instance across configuration changes, so its argument bundle and
		// button fields survive when the activity is recreated.
		this.setRetainInstance(true);
	}

	public static ErrorDialogFragment newInstance(String message,
			String okMessage, boolean hasCloseButton) {
		Bundle args = new Bundle();
		args.putString("key_message", message);
		args.putString("key_button_right", okMessage);
		args.putString("key_button_center", "");
		args.putString("key_button_left", "");
		args.putBoolean("key_has_close_button", hasCloseButton);

		ErrorDialogFragment dialog = new ErrorDialogFragment();
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog alertDialog = new Dialog(getActivity());
		// requestFeature must come before setContentView, or Android throws an exception.
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		alertDialog.setContentView(R.layout.dialog_error);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		Bundle args = getArguments();

		// An empty or missing message hides the text view instead of showing a blank line.
		if (alertDialog.findViewById(R.id.tv_message) != null) {
			TextView message = (TextView) alertDialog
					.findViewById(R.id.tv_message);
			if (!TextUtils.isEmpty(args.getString("key_message")))
				message.setText(args.getString("key_message"));
			else
				message.setVisibility(View.GONE);
		}

		positiveButton = (Button) alertDialog.findViewById(R.id.btn_positive);
		// A click listener is attached only when the button is shown.
		if (TextUtils.isEmpty(args.getString("key_button_right")))
			positiveButton.setVisibility(View.GONE);
		else {
			positiveButton.setText(args.getString("key_button_right"));
			positiveButton.setOnClickListener(new DismissPositiveListener(this));
		}
		neutralButton = (Button) alertDialog.findViewById(R.id.btn_neutral);
		// The line2 divider is shown and hidden together with the neutral button.
		if (TextUtils.isEmpty(args.getString("key_button_center"))) {
			neutralButton.setVisibility(View.GONE);
			alertDialog.findViewById(R.id.line2).setVisibility(View.GONE);
		} else {
			neutralButton.setText(args.getString("key_button_center"));
			neutralButton.setVisibility(View.VISIBLE);
			alertDialog.findViewById(R.id.line2).setVisibility(View.VISIBLE);
			neutralButton.setOnClickListener(new DismissNeutralListener(this));
		}
		negativeButton = (Button) alertDialog.findViewById(R.id.btn_negative);
		// The line1 divider is shown and hidden together with the negative button.
		if (TextUtils.isEmpty(args.getString("key_button_left"))) {
			negativeButton.setVisibility(View.GONE);
			alertDialog.findViewById(R.id.line1).setVisibility(View.GONE);
		} else {
			negativeButton.setText(args.getString("key_button_left"));
			negativeButton.setVisibility(View.VISIBLE);
			alertDialog.findViewById(R.id.line1).setVisibility(View.VISIBLE);
			negativeButton.setOnClickListener(new DismissNegativeListener(this));
		}

		// The window attributes are changed and then applied with setAttributes. For example, a
		// 1080 px wide screen gives 0.95 × 1080 = 1026 px, and the int cast drops any fraction.
		WindowManager.LayoutParams wmlp = alertDialog.getWindow()
				.getAttributes();
		// The dialog takes 95% of the screen width.
		wmlp.width = (int) (0.95 * getResources().getDisplayMetrics().widthPixels);
		wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		alertDialog.getWindow().setAttributes(wmlp);

		return alertDialog;
	}
}
