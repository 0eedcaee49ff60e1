/*
 * A Spinner filled from DataBaseAdapter.getCatalogs with an extra first entry, and a listener
 * wrapper that passes the chosen Catalog along with the usual selection arguments. setBookType
 * rebuilds the adapter from the database each time it is called.
 */
package com.open.openteach;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.open.openteach.entity.Catalog;

import java.util.List;

/**
 * The shelf's category chooser: all books, then each category of the downloaded books of a type.
 */
public class DropDownSpinner extends Spinner {

	public interface MyItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id, Catalog category);
	}

	public DropDownSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBookType(int bookType) {
		// Reads the database on the calling thread each time, so a newly downloaded category shows
		// only after the next call.
		List<Catalog> catalogs = new DataBaseAdapter(getContext()).getCatalogs(bookType);
		// Id 0 is below 1, which getAllDownloadedBookInfos takes to mean every category.
		catalogs.add(0, new Catalog(0, "全部"));
		ArrayAdapter<Catalog> adapter = new ArrayAdapter<Catalog>(getContext(),
				android.R.layout.simple_spinner_item, catalogs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}

	/**
	 * An overload taking its own listener type; it reports selections, not clicks, and hands over
	 * the Catalog at that position.
	 */
	public void setOnItemClickListener(final MyItemClickListener listener) {
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position, id, (Catalog) parent.getItemAtPosition(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
