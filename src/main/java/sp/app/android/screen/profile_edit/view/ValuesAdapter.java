/*
 * Adapts a list or array to spinner views, showing each item's toString text. The closed spinner
 * uses a single TextView layout, and each dropdown row uses a RelativeLayout that wraps a
 * TextView. A recycled dropdown row keeps its TextView in the layout's tag, so findViewById runs
 * only when a row is inflated.
 */
package sp.app.android.screen.profile_edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sp.app.android.R;

class ValuesAdapter<T> extends ArrayAdapter<T> {

  /**
   * Obtained once per adapter from the constructor's context and used by both view methods.
   */
  LayoutInflater mInflater;

  ValuesAdapter(Context context, int textViewResourceId, List<T> stringList) {
    super(context, textViewResourceId, stringList);
    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  ValuesAdapter(Context context, int textViewResourceId, T[] stringArr) {
    super(context, textViewResourceId, stringArr);
    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
    RelativeLayout dropdownLayout;
    TextView dropdownTextView;

    // A null convertView also fails the instanceof test, so the first call for a row inflates it.
    if (convertView instanceof RelativeLayout) {
      dropdownLayout = (RelativeLayout) convertView;
      dropdownTextView = (TextView) dropdownLayout.getTag();
    } else {
      dropdownLayout = (RelativeLayout) mInflater.inflate(R.layout.view_spinner_dropdown, parent, false);
      dropdownTextView = (TextView) dropdownLayout.findViewById(R.id.spinner_dropdown);

      // The tag holds the TextView, which lets the recycled branch skip the lookup.
      dropdownLayout.setTag(dropdownTextView);
    }

    dropdownTextView.setText(getItemText(position));

    return dropdownLayout;
  }

  /**
   * Recycles only a convertView that is a TextView; anything else causes a fresh inflation.
   */
  @NonNull
  @Override public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    TextView textview;
    if (convertView instanceof TextView) {
      textview = (TextView) convertView;
    } else {
      textview = (TextView) mInflater.inflate(R.layout.view_spinner_textview, parent, false);
    }

    textview.setText(getItemText(position));
    return textview;
  }

  private String getItemText(int index) {
    T item = getItem(index);
    // A null item gives null text instead of a NullPointerException from toString.
    if (item == null) {
      return null;
    } else {
      return item.toString();
    }
  }
}
