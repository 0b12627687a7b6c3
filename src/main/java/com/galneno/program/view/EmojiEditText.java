/*
 * Rejects text insertions that contain characters outside the accepted ranges, which catches emoji
 * typed from the system keyboard. Before each change, beforeTextChanged saves the text and the
 * cursor end. onTextChanged then checks what was inserted at that cursor, and on a hit it shows a
 * toast, restores the saved text and moves the cursor to the end. The ignoreChange flag marks the
 * restoring setText so the watcher skips it once.
 */
package com.galneno.program.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galneno.program.R;
import com.galneno.program.utils.ToastUtil;

/*
 * 禁止输入emoji表情的EditText
 * */
public class EmojiEditText extends EditText {

	/** 是否忽略本次文本变化 */
	private boolean ignoreChange;

	/** 操作EditText时的selectionEnd */
	private int selectionEnd;

	/** 操作EditText时的text内容 */
	private String previousText;

	private Context context;

	public EmojiEditText(Context context) {
		super(context);
		this.context = context;
		addInputListener();
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addInputListener();
	}

	public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		addInputListener();
	}

	/**
	 * 增加输入监听，检测并处理通过系统自带键盘输入emoji表情的情况。
	 * */
	private void addInputListener() {

		this.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				
				// The restoring setText below fires this watcher again; with ignoreChange set,
				// beforeTextChanged keeps the saved state and this branch goes to the else, which
				// clears the flag for the next real edit.
				if (!ignoreChange) {
						boolean hasEmoji = false;

						// 检测新增的输入内容是否包含emoji表情
						if (before == 0 && count >= 2) {
							hasEmoji = containsEmoji(s.subSequence(
									selectionEnd, selectionEnd + count)
									.toString());
						}

	

						if (hasEmoji ) {

							ignoreChange = true;

							ToastUtil.showShortResource(context, R.string.input_format_fail);
							EmojiEditText.this.setText(previousText);

							CharSequence text = EmojiEditText.this.getText();

							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}

				} else {
					ignoreChange = false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				if (!ignoreChange) {
					selectionEnd = EmojiEditText.this.getSelectionEnd();
					previousText = s.toString();

				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 检测char字符是否合法。
	 * */
	private static boolean isValidChar(char codePoint) {
		// Works on single UTF-16 chars, so the surrogate halves 0xD800 to 0xDFFF are rejected, and
		// a supplementary character fails on its first half.
		return codePoint == 0x0 || (codePoint == 0x9)
				|| (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * 检测输入内容是否包含emoji表情。
	 * */
	public static boolean containsEmoji(String str) {

		int len = str.length();

		for (int i = 0; i < len; i++) {

			if (!isValidChar(str.charAt(i))) {
				return true;
			}
		}

		return false;
	}

}
