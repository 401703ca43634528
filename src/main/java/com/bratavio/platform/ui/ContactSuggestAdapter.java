/*
 * Suggests contact phone entries for an autocomplete field. The filter calls
 * runQueryOnBackgroundThread, which returns phone rows matching the typed prefix, sorted by name.
 * newView builds a two-line row and bindView refills existing rows by child position, so both must
 * keep the same layout shape. convertToString gives the text put into the field when a suggestion
 * is picked.
 */
package com.bratavio.platform.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class ContactSuggestAdapter extends CursorAdapter implements Filterable
{
  /**
   * displayColumn should be one of these columns, or convertToString throws when a suggestion is
   * picked.
   */
  String[] projection =
  {
      CommonDataKinds.Phone._ID, 
      CommonDataKinds.Phone.NUMBER,
      CommonDataKinds.Phone.DISPLAY_NAME};
  private String displayColumn;
  private ContentResolver resolver;
  private TextView titleView;
  private TextView subtitleView;

  public ContactSuggestAdapter(Context context, String displayColumn)
  {
    // Starts with no cursor; rows appear only once the filter has run a query.
    super(context, null, false);
    resolver = context.getContentResolver();
    this.displayColumn = displayColumn;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    // Vertical ll1 holds the name view as child 0 and horizontal ll2, wrapping the number view, as
    // child 1; bindView relies on this order.
    LinearLayout ll1 = new LinearLayout(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    titleView =
      (TextView) inflater.inflate(R.layout.tablet_dropdown_auto_complete_line1, parent, false);
    // Reuses the title's layout and is told apart only by the 16sp gray styling set below.
    subtitleView =
      (TextView) inflater
        .inflate(R.layout.tablet_dropdown_auto_complete_line1, parent, false);
    ll1.setOrientation(LinearLayout.VERTICAL);

    LinearLayout ll2 = new LinearLayout(context);
    ll2.setOrientation(LinearLayout.HORIZONTAL);

    int iDisplayname =
      cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.DISPLAY_NAME);
    int iContactnumber = 
        cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
    

    String strDisplayName = cursor.getString(iDisplayname);
    String contactNumber = cursor.getString(iContactnumber);

    titleView.setText(strDisplayName);
    subtitleView.setText(contactNumber);
    subtitleView.setTextSize(16);
    subtitleView.setTextColor(Color.GRAY);

    ll2.addView(subtitleView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    ll1.addView(titleView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    ll1.addView(ll2, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));

    return ll1;
  }

  /**
   * Refills a recycled row by walking its children, without inflating anything.
   */
  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    int iDisplayname =
      cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.DISPLAY_NAME);
    int iContactnumber = 
        cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);

    String strDisplayName = cursor.getString(iDisplayname);
    String contactNumber = cursor.getString(iContactnumber);

    ((TextView) ((LinearLayout) view).getChildAt(0)).setText(strDisplayName);
    ((TextView) ((LinearLayout) ((LinearLayout) view).getChildAt(1))
        .getChildAt(0)).setText(contactNumber);

  }

  @Override
  public CharSequence convertToString(Cursor cursor)
  {
    int displayIndex = cursor.getColumnIndexOrThrow(displayColumn);
    return cursor.getString(displayIndex);
  }

  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint)
  {
    String selection = null;
    String query = null;
    String[] selectionArgs = null;

    // A FilterQueryProvider, when set, replaces the built-in contact query.
    if (getFilterQueryProvider() != null)
    {
      return getFilterQueryProvider().runQuery(constraint);
    }
    else
    {
      // A null constraint leaves selection and arguments null, so all phone rows are returned.
      if (constraint != null)
      {
        // Case-insensitive prefix match: typed "jo" becomes the argument "JO*", which GLOB matches
        // against UPPER(display_name) values such as "JOHN"; rows with a null name or number are
        // excluded.
        selection =
            new StringBuilder()
                .append(
                    "display_name IS NOT NULL AND data1 IS NOT NULL AND ")
                .append("UPPER(").append(
                    CommonDataKinds.Phone.DISPLAY_NAME).append(")").append(" GLOB ?")
                .toString();

        selectionArgs = new String[]
          {
            constraint.toString().toUpperCase() + "*"
          };
      }
      query =
          (selection != null) ? selection : null;
      return resolver.query(CommonDataKinds.Phone.CONTENT_URI, projection, query,
          selectionArgs, CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
    }
  }
}
