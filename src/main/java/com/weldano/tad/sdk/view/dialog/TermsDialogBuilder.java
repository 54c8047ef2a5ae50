/*
 * Collects a title, a message, a content view, a type and two button/listener pairs through
 * chained setters, then create assembles and shows a new dialog in one step. Nothing is built
 * before create, so the setters may be called in any order. bind only attaches listeners and never
 * adds a button to any layout, so a button appears only if the content view already holds it.
 */
package com.weldano.tad.sdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds and shows a TermsDialog: the title, then the message above the content view. The buttons
 * are part of the content view; a click on one of them is passed to its listener with the dialog.
 * A terms-agreement dialog can only be left through its buttons.
 */
public class TermsDialogBuilder {

	private final Context context;
	private String title;
	private String message;
	private View contentView;
	private DialogType dialogType;
	private Button positiveButton;
	private DialogInterface.OnClickListener positiveListener;
	private Button negativeButton;
	private DialogInterface.OnClickListener negativeListener;

	public TermsDialogBuilder(Context context) {
		this.context = context;
	}

	public TermsDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public TermsDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public TermsDialogBuilder setContentView(View view) {
		this.contentView = view;
		return this;
	}

	public TermsDialogBuilder setDialogType(DialogType type) {
		this.dialogType = type;
		return this;
	}

	public TermsDialogBuilder setPositiveButton(Button button, DialogInterface.OnClickListener listener) {
		this.positiveButton = button;
		this.positiveListener = listener;
		return this;
	}

	public TermsDialogBuilder setNegativeButton(Button button, DialogInterface.OnClickListener listener) {
		this.negativeButton = button;
		this.negativeListener = listener;
		return this;
	}

	/**
	 * Wraps the DialogInterface listener in a View listener and passes the dialog plus the
	 * standard positive or negative constant, so one listener shared by both buttons can tell them
	 * apart.
	 */
	private static void bind(Button button, final TermsDialog dialog,
			final DialogInterface.OnClickListener listener, final int which) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, which);
			}
		});
	}

	/**
	 * @return the dialog, already shown
	 */
	public TermsDialog create() {
		TermsDialog dialog = new TermsDialog(context);
		dialog.setTitle(title);
		// Only the terms-agreement type turns off back-key cancelling; a null type, left when
		// setDialogType was never called, keeps the dialog cancelable.
		dialog.setCancelable(dialogType != DialogType.TermsAggreement);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		// setPadding takes raw pixels, so this gap shrinks on denser screens.
		messageView.setPadding(10, 10, 10, 10);
		layout.addView(messageView);
		layout.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(layout);

		// Both pairs are bound on every create, so both button setters must have been called
		// first.
		bind(positiveButton, dialog, positiveListener, DialogInterface.BUTTON_POSITIVE);
		bind(negativeButton, dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE);

		// create shows the dialog itself, so it must be called on the UI thread with a context
		// that can host a window.
		dialog.show();
		return dialog;
	}
}
