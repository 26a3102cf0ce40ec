/*
 * Shows a list of ContactModel entries in a spinner, with each row giving a contact's name above
 * its mobile number. The closed view and the dropdown rows are built the same way: both inflate
 * one layout, reuse a recycled view when one is given, and keep a ContactViewHolder in the view's
 * tag. The first position gets a lighter text colour than the rest.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.model.ContactModel;

import java.util.List;

public class ContactSpinnerAdapter extends ArrayAdapter<ContactModel> {
    /**
     * This is the same list handed to the superclass; rows read it by position, so every position
     * shown must be a valid index into it.
     */
    List<ContactModel> contacts ;
    LayoutInflater inflater;
    public ContactSpinnerAdapter(Activity context,
            int resource, int textViewResourceId,  List<ContactModel> objects
    ) {
        super(context, resource, textViewResourceId, objects);
        // The inflater comes from the activity, so rows inflate with that activity's theme.
        inflater = context.getLayoutInflater();
        this.contacts = objects;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;

        // A new view is inflated only when none is recycled; its holder rides in the tag, so
        // findViewById runs once per view rather than once per bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_default_spinner_dropdown, parent, false);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        // Position 0 gets light_grey and every other row gets mild_grey, for example position 2 is
        // mild_grey; the colour is set on every bind because a recycled view keeps its old colour.
        holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),position==0? R.color.light_grey:R.color.mild_grey));
        holder.nameView.setText(contacts.get(position).getName());
        holder.numberView.setText(contacts.get(position).getMobileNo());

        return convertView;

    }

    /**
     * Builds dropdown rows with the same layout, holder reuse and colouring as getView, so the
     * open list and the closed spinner look alike.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_default_spinner_dropdown, parent, false);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),position==0? R.color.light_grey:R.color.mild_grey));
        holder.nameView.setText(contacts.get(position).getName());
        holder.numberView.setText(contacts.get(position).getMobileNo());
        return convertView;

    }


    /**
     * Caches the name and number views found in one inflated row.
     */
    class ContactViewHolder {
        TextView nameView, numberView;
        ContactViewHolder(View view) {
            nameView = view.findViewById(R.id.spinner_name);
            numberView = view.findViewById(R.id.spinner_number);
        }
    }

}
