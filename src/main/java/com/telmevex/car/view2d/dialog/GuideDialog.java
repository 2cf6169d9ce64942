/*
 * A titleless dialog built in code: a message TextView above an OK button. setMessage returns the
 * dialog for chaining, and the step listener, if set, is called after the dialog is dismissed.
 */
package com.telmevex.car.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A guide step's message, with a button that closes it and calls the step listener.
 */
public class GuideDialog extends Dialog implements View.OnClickListener{
	
	private final TextView message;
	
	private View.OnClickListener stepListener;
	
	public GuideDialog(Context context){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the button goes on with the guide.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		message = new TextView(context);
		Button ok = new Button(context);
		ok.setText("OK");
		ok.setOnClickListener(this);
		layout.addView(message);
		layout.addView(ok);
		setContentView(layout);
	}
	
	public void setStepListener(View.OnClickListener stepListener){
		this.stepListener = stepListener;
	}
	
	public GuideDialog setMessage(String text){
		message.setText(text);
		return this;
	}
	
	@Override
	public void onClick(View v){
		// Dismissing first lets the listener open the next guide dialog without this one still
		// showing.
		dismiss();
		if(stepListener != null){
			stepListener.onClick(v);
		}
	}
}
