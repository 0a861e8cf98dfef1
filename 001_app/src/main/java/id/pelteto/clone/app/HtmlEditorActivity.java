/*
 * Lets the user edit rich text in a KnifeText view, starting from the "html" extra with the
 * toolbar titled by the "title" extra. The edited HTML is returned as the "html" result extra when
 * the user leaves through back or toolbar navigation. Undo and redo change KnifeText's history
 * fields directly, and the format buttons toggle styles on the selection. A handler loop
 * re-enables the buttons whenever text is selected. SelectionSaver records the selection before an
 * operation and puts it back on a later main-thread pass.
 */
package id.pelteto.clone.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.github.mthli.knife.KnifeText;
import io.github.mthli.knife.KnifeParser;
import util.appcompat.InputDialog;

public class HtmlEditorActivity extends AppCompatActivity
{
	private static final String TAG = "HtmlEditorActivity";
	
	KnifeText knifeText;
	
	/**
	 * Created with the activity on the UI thread, so its callbacks run there. onDestroy clears it.
	 */
	private Handler handler = new Handler();
	
	private View boldButton;
	
	private View italicButton;
	
	private View underlineButton;
	
	private View linkButton;
	
	// Enables the formatting buttons only while text is selected, re-checked every 500 ms
	private void updateToolbarState()
	{
		// Exceptions are swallowed so that the repost below still happens and the loop keeps
		// running.
		try
		{
			boolean selectionExists = this.knifeText.hasSelection();
			boldButton.setEnabled(selectionExists);
			boldButton.setAlpha(selectionExists ? 1.0f : 0.5f);
			italicButton.setEnabled(selectionExists);
			italicButton.setAlpha(selectionExists ? 1.0f : 0.5f);
			underlineButton.setEnabled(selectionExists);
			underlineButton.setAlpha(selectionExists ? 1.0f : 0.5f);
			linkButton.setEnabled(selectionExists);
			linkButton.setAlpha(selectionExists ? 1.0f : 0.5f); 
		}
		catch (Exception e)
		{
		}
		
		// The loop reposts itself each time it runs and stops only when onDestroy removes the
		// callbacks.
		handler.postDelayed(new Runnable()
		{
			public final void run()
			{
				updateToolbarState();
			}
		}, 500);
	}	
	
	@Override
	public void onBackPressed()
	{
		try
		{
			// Drops any pending input-method composing span before the text is turned into HTML.
			this.knifeText.clearComposingText();
		}
		catch (Exception e)
		{
		
		}
		
		// The anonymous Intent's initializer builds the extra when the intent is created. The
		// result is always RESULT_OK, so callers cannot tell an unchanged exit apart.
		this.setResult(RESULT_OK, new Intent()
		{
			{
				Editable editableText = knifeText.getEditableText();
				StringBuilder stringBuilder = new StringBuilder();
				KnifeParser.withinHtml(stringBuilder, editableText);
				
				// A line break right after a list or quote is removed. For example,
				// "<ul><li>a</li></ul><br>x" becomes "<ul><li>a</li></ul>x".
				String html = stringBuilder.toString()
					.replaceAll("</ul>(<br>)?", "</ul>")
					.replaceAll("</blockquote>(<br>)?", "</blockquote>");
				
				putExtra("html", html);
			}
		});
		this.finish();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_html_editor);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String html = intent.getStringExtra("html");
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				onBackPressed();
			}
		});
		this.getMenuInflater().inflate(R.menu.menu_html_editor, toolbar.getMenu());
		
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public final boolean onMenuItemClick(MenuItem item)
			{
				switch (item.getItemId())
				{
					case R.id.undo:
					{
						// The selection is saved before setText moves the cursor to the end, then
						// restored afterwards.
						SelectionSaver selectionSaver = new SelectionSaver(knifeText);
						// Step back one entry in the editor's history
						if (knifeText.historyEnable && knifeText.historySize > 0 && !knifeText.historyWorking && knifeText.historyList.size() > 0 && knifeText.historyCursor > 0)
						{
							// historyWorking is raised around setText so that this change is not
							// recorded as a new history entry.
							knifeText.historyWorking = true;
							knifeText.historyCursor--;
							knifeText.setText(knifeText.historyList.get(knifeText.historyCursor));
							knifeText.setSelection(knifeText.getEditableText().length());
							knifeText.historyWorking = false;
						}
						selectionSaver.restoreSelection();
						return true;
					}
					case R.id.redo:
					{
						SelectionSaver selectionSaver = new SelectionSaver(knifeText);
						// Step forward in the history; past the last entry the latest input is restored
						if (knifeText.historyEnable && knifeText.historySize > 0 && knifeText.historyList.size() > 0 && !knifeText.historyWorking
							&& (knifeText.historyCursor < knifeText.historyList.size() - 1
								|| knifeText.historyCursor >= knifeText.historyList.size() - 1 && knifeText.inputLast != null))
						{
							knifeText.historyWorking = true;
							// For example, with 3 entries and the cursor at 2, redo sets the
							// cursor to 3 and shows inputLast; with the cursor at 1, it moves to 2
							// and shows that entry.
							if (knifeText.historyCursor >= knifeText.historyList.size() - 1)
							{
								knifeText.historyCursor = knifeText.historyList.size();
								knifeText.setText(knifeText.inputLast);
							}
							else
							{
								knifeText.historyCursor++;
								knifeText.setText(knifeText.historyList.get(knifeText.historyCursor));
							}
							knifeText.setSelection(knifeText.getEditableText().length());
							knifeText.historyWorking = false;
						}
						selectionSaver.restoreSelection();
						return true;
					}
					default:
						return false;
				}
			}
		});
		
		knifeText = findViewById(R.id.knife);
		knifeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// The selection is saved when the selection menu is prepared and restored when the menu
		// closes, so the selected range stays in place for the format buttons.
		knifeText.setCustomSelectionActionModeCallback(new ActionMode.Callback()
		{
			private SelectionSaver selectionSaver;
			
			@Override
			public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
			{
				return false;
			}
			
			@Override
			public final boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				return true;
			}
			
			@Override
			public final void onDestroyActionMode(ActionMode mode)
			{
				if (this.selectionSaver != null)
				{
					this.selectionSaver.restoreSelection();
				}
			}
			
			@Override
			public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				selectionSaver = new SelectionSaver(knifeText);
				return true;
			}
		});
		
		if (html != null)
		{
			knifeText.fromHtml(html);
			
			Editable editable = knifeText.getText();
			
			try
			{
				// Places the cursor after the loaded text.
				Selection.setSelection(editable, editable.length(), editable.length());
			}
			catch (Exception e)
			{
				
			}
		}
		
		boldButton = findViewById(R.id.bold);
		boldButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				// Each style button applies its style when the selection does not have it yet, and
				// removes it otherwise.
				knifeText.bold(!knifeText.contains(1));
			}
		});
		italicButton = findViewById(R.id.italic);
		italicButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				knifeText.italic(!knifeText.contains(2));
			}
		});
		underlineButton = findViewById(R.id.underline);
		underlineButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				knifeText.underline(!knifeText.contains(3));
			}
		});
		linkButton = findViewById(R.id.link);
		linkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				final InputDialog inputDialog = new InputDialog(HtmlEditorActivity.this)
				{
					@Override
					public EditText createEditText()
					{
						// The input is switched to URI typing; the base result is cast to EditText
						// for the return type.
						TextView textView = super.createEditText();
						textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
						return (EditText)textView;
					}
				};

				inputDialog
					.setTitle(getString(R.string.title_insert_link))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public final void onClick(DialogInterface dialog, int which)
						{
							String url = inputDialog.getInputText().toString().trim();

							if (TextUtils.isEmpty(url))
							{
								return;
							}

							if (!url.startsWith("http"))
							{
								url = "http://" + url;
							}

							int start = knifeText.getSelectionStart();
							int end = knifeText.getSelectionEnd();
							knifeText.link(url, start, end);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
			}
		});
		findViewById(R.id.bullet).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				knifeText.bullet(!knifeText.contains(5));
			}
		});
		findViewById(R.id.quote).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				knifeText.quote(!knifeText.contains(6));
			}
		});
		findViewById(R.id.clear).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				SelectionSaver selectionSaver = new SelectionSaver(knifeText);
				// This reference is taken before setText, so it still holds the old styled
				// content.
				Editable editable = knifeText.getText();
				// Replaces the content with its plain string, which drops all formatting.
				knifeText.setText(knifeText.getEditableText().toString());
				knifeText.setSelection(knifeText.getEditableText().length());
				// Calls the view's text-watcher hooks directly, giving them the old content with a
				// zero-width space added. A failure there is only logged.
				knifeText.beforeTextChanged(editable, 0, 0, 0);
				
				try
				{
					knifeText.afterTextChanged(new SpannableStringBuilder(TextUtils.concat(editable, "\u200B")));
				}
				catch (Exception e)
				{
					Log.w(TAG, e);
				}
				
				selectionSaver.restoreSelection();
			}
		});
		
		this.updateToolbarState();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the pending poll so the loop stops running after the activity is gone.
		this.handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Records an EditText's selection bounds and sets them again later through a posted runnable.
	 */
	public static final class SelectionSaver
	{
		EditText editText;
		
		int selectionEnd;
		
		int selectionStart;
		
		private Handler handler = new Handler();
		
		public SelectionSaver(EditText editText)
		{
			// If reading fails, both positions stay 0 and restoring puts the cursor at the start.
			try
			{
				this.editText = editText;
				Editable editable = editText.getText();
				this.selectionStart = Selection.getSelectionStart(editable);
				this.selectionEnd = Selection.getSelectionEnd(editable);
			}
			catch (Exception e)
			{
			}
		}
		
		public final void restoreSelection()
		{
			// Restoring is posted instead of run at once, so it happens after the work in
			// progress, such as a setText call, has finished. Errors, such as positions past the
			// new text's length, are ignored.
			this.handler.post(new Runnable()
			{
				public final void run()
				{
					try
					{
						Editable editable = editText.getText();
						Selection.setSelection(editable, selectionStart, selectionEnd);
					}
					catch (Exception e)
					{
					
					}
				}
			});
		}
	}
}
