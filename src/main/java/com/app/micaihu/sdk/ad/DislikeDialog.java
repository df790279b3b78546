/*
 * Dialog that lists the names of the given FilterWords; tapping one passes that word to the
 * listener, if one is set, and closes the dialog.
 */
package com.app.micaihu.sdk.ad;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告“不感兴趣”对话框：列出原因，选中后回调
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
	/**
	 * The list must not be null by the time onCreate runs, because the loop over it builds the
	 * rows.
	 */
	private final List<FilterWord> words;
	private DislikeDialogListener listener;

	public interface DislikeDialogListener {
		void onItemClick(FilterWord filterWord);
	}

	public DislikeDialog(Context context, List<FilterWord> words) {
		super(context);
		this.words = words;
	}

	public void setDislikeListener(DislikeDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Names are added in the same order as the words, so a row's position is also the index of
		// its FilterWord.
		List<String> names = new ArrayList<>();
		for (FilterWord word : words) {
			names.add(word.getName());
		}
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (listener != null) {
				listener.onItemClick(words.get(position));
			}
			// The dialog closes after any tap, whether or not a listener was set.
			dismiss();
		});
		setContentView(listView);
	}
}
