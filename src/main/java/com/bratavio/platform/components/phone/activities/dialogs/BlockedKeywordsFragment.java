package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.components.views.GaScreenProvider;
import com.bratavio.platform.keywords.KeywordBlockList;
import com.bratavio.platform.ui.UiHelpers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Shows the blocked keywords, adds new ones from the edit box, and lets the adapter remove them
 * with an undo message.
 */
public class BlockedKeywordsFragment extends BaseResultFragment implements TextWatcher,
		View.OnClickListener,
		GaScreenProvider {
	ListView keywordListView;
	KeywordBlockList keywordStore;
	private EditText keywordEdit;
	private ArrayList<String> keywords;
	private AppPickerFragment adapter;
	
	private View emptyContainer;
	private ImageButton addButton;

	/**
	 * Called to have the fragment instantiate its user interface view. This is
	 * optional, and non-graphical fragments can return null. This will be
	 * called between {@link #onCreate(Bundle)} and
	 * {@link #onActivityCreated(Bundle)}.
	 * <p>
	 * It is recommended to <strong>not</strong> inflate the UI in
	 * {@link #onCreate(Bundle)} and instead inflate it here in an inflating
	 * case, however this is not a requirement.
	 * 
	 * @param inflater
	 *            The LayoutInflater object that can be used to inflate any
	 *            views in the fragment,
	 * @param container
	 *            If non-null, this is the parent view that the fragment's UI
	 *            should be attached to. The fragment should not add the view
	 *            itself, but this can be used to generate the LayoutParams of
	 *            the view.
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a
	 *            previous saved state as given here.
	 * @return Return the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = null;
		setTitle(R.string.phone_lbl_dnd_tab_heading_blocked_keywords_list);
		// Without a container no view is inflated, so the view fields stay null and null is
		// returned.
		if (container == null) {
			return view;
		}
		getActivity().setTitle(
				getString(R.string.phone_title_dnd_blocked_list));
		// inflate the view for showing the blocked keywords.
		view = inflater.inflate(R.layout.phone_frg_dnd_blocked_keywords_list,
				container, false);
		addButton = (ImageButton) view.findViewById(R.id.imgAddKeyword);
		addButton.setOnClickListener(this);
		// Starts disabled; afterTextChanged enables it only once the text is non-blank.
		addButton.setEnabled(false);
		keywordEdit = (EditText) view.findViewById(R.id.etKeyword);
		// Typed keywords are capped at 50 characters.
		keywordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		keywordListView = (ListView) view.findViewById(R.id.lvKeywordList);
		emptyContainer = view.findViewById(R.id.svBlankContainer);
		// check whether android version is kitkat or higher
		// to show proper description when no keywords are added
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// set the text accordingly
			((TextView) emptyContainer.findViewById(R.id.tvEmptyListMsg))
					.setText(getString(R.string.phone_msg_feature_not_supported_for_sms_in_current_os));
		} else {
			((TextView) emptyContainer.findViewById(R.id.tvEmptyListMsg))
					.setText(getString(R.string.phone_lbl_dnd_no_keywords));
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Get the keywords
		keywordStore = new KeywordBlockList();
		KeywordBlockList store = keywordStore;
		ArrayList<String> loadedKeywords = new ArrayList<String>();
		// Copies the stored keywords into a list that the adapter then sorts and owns.
		final int count = store.keywordTable.getCount();
		for (int i = 0; i < count; i++) {
			loadedKeywords.add(store.keywordTable.getKeyword(i));
		}
		keywords = loadedKeywords;
		// Populate the layout
		keywordEdit.removeTextChangedListener(this);
		keywordEdit.addTextChangedListener(this);
		// The adapter sorts this same list in place, so keywords is case-insensitively sorted from
		// here on.
		adapter = new AppPickerFragment(this, getActivity(), keywords);
		// Clearing the text also disables the add button.
		keywordEdit.setText("");
		
		// The adapter is attached to the list view only when there is at least one keyword.
		setEmptyVisible(keywords.isEmpty());
	}
	
	/**
	 * Also called by the adapter after every data change, which keeps the empty message in step
	 * with the list.
	 */
	void setEmptyVisible(boolean isEmpty) {
		if (isEmpty) {
			keywordListView.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
		} else {
			emptyContainer.setVisibility(View.GONE);
			keywordListView.setVisibility(View.VISIBLE);
			keywordListView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard(keywordEdit);
	}
	
	/**
	 * Add button click listener
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgAddKeyword) {
			// Surrounding whitespace is dropped, so a blank entry reaches addKeyword as empty and
			// is rejected.
			final String keyword = keywordEdit.getText().toString().trim();
			addKeyword(keyword);
			// Clearing the box also disables the add button through afterTextChanged.
			keywordEdit.setText("");

			hideKeyboard(keywordEdit);

		}
	}
	
	/**
	 * Rejects empty input and exact duplicates. New keywords go to both the store and the adapter.
	 */
	private void addKeyword(final String keyword) {
		if (keyword != null && !keyword.isEmpty()) {
			try {
				// The keyword is re-decoded as UTF-8 from its default-charset bytes before the
				// duplicate check.
				byte[] arrayOfByte = keyword.getBytes();
				String utf8Keyword = new String(arrayOfByte, "UTF8");
				if (!keywordStore.keywordTable.contains(utf8Keyword)) {
					keywordStore.keywordTable.add(utf8Keyword);
					adapter.addItem(utf8Keyword);
					// The position is looked up after addItem, because addItem re-sorts the list.
					keywordListView.setSelection(adapter.getPosition(utf8Keyword));
				} else {
					UiHelpers.showCenteredToastById(R.string.msg_dlg_add_exists_block_keyword_list,
							Toast.LENGTH_SHORT);
				}
			} catch (UnsupportedEncodingException e) {
				// If the charset is unavailable, the keyword is only logged and not added.
				Logger.log(
								"BLOCK_KEYWORD_LIST",
								5,
								"Error converting the keyword to UTF-8", e);
			}

		} else {
			UiHelpers.showCenteredToastById(R.string.phone_msg_dnd_invalid_keyword,
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Hides the soft keyboard shown for the given edit text.
	 * 
	 * @param myEditText
	 *            EditText whose window token is used to hide the keyboard.
	 */
	private void hideKeyboard(final EditText myEditText) {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_dnd_blocked_keywords_list);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text counts as empty.
		if (s.toString().trim().equals("")) {
			addButton.setEnabled(false);
		}
		else
			addButton.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * The keyword most recently removed by the adapter, kept so that it can be restored.
	 */
	String pendingKeyword = null;

	/**
	 * Re-adds the last removed keyword and then clears it, so a second restore adds nothing.
	 * savedState is not read.
	 */
	@Override
	public final void onUndoRestore(Parcelable savedState) {
		if (pendingKeyword != null) {
			addKeyword(pendingKeyword);
			pendingKeyword = null;
		}
	}
}
