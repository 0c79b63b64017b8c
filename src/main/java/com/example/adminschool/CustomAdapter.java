/*
 * Supplies the tiles of a grid menu, one tile per entry of the parallel label and icon arrays.
 * Tapping a tile starts the activity matched to its position. The constructor stores both arrays
 * and fetches the layout inflater. The grid then asks getCount for the number of tiles and getView
 * for each one; getView inflates the tile layout, fills its text and image from the same index and
 * attaches the click handler.
 */
package com.example.adminschool;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adminschool.accountmgnt.AccountManagementActivity;
import com.example.adminschool.adm.AdmissionActivity;
import com.example.adminschool.adminmgnt.AdminManagementActivity;
import com.example.adminschool.billing.BillingManagementActivity;
import com.example.adminschool.examination.ExaminationManagementActivity;
import com.example.adminschool.homework.HomeworkActivity;
import com.example.adminschool.notice.NoticeActivity;
import com.example.adminschool.staff.StaffActivity;
import com.example.adminschool.std_info.StdinfoActivity;
import com.example.adminschool.transpor.BusActivity;

public class CustomAdapter extends BaseAdapter {
    /**
     * Tile labels; the length of this array alone sets the number of tiles.
     */
    String [] result;
    Context context;
    /**
     * Icon resource ids, read at the same index as the labels, so this array needs at least as
     * many entries as result or getView throws for the extra positions.
     */
    int [] imageId;
    /**
     * Static, so it holds the inflater fetched by the most recently constructed adapter and is
     * shared by every instance.
     */
    private static LayoutInflater inflater=null;
    public CustomAdapter(Context mainActivity, String[] prgmNameList, int[] prgmImages) {
        result=prgmNameList;
        context=mainActivity;
        imageId=prgmImages;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Counts labels only; with an empty label array the grid shows no tiles.
     */
    public int getCount() {
        return result.length;
    }

    /**
     * Returns the position itself, boxed as an Integer, rather than the label at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the tile for one position; for example, position 2 shows result[2] with the icon
     * imageId[2] and opens HomeworkActivity when tapped.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;
        // A fresh row is inflated on every call and convertView is not used; the null parent means
        // the layout root's own layout parameters are not resolved against the grid.
        rowView = inflater.inflate(R.layout.grid_view_items, null);
        holder.service_text =(TextView) rowView.findViewById(R.id.textView);
        holder.service_img =(ImageView) rowView.findViewById(R.id.imageView);
        holder.service_text.setText(result[position]);
        holder.service_img.setImageResource(imageId[position]);
        // Each grid position opens its own management screen
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only positions 0 through 9 map to a screen, so a tap on position 10 or higher
                // starts nothing.
                if(position==0)
                {
                    // The intent is built from the application context, but it is started through
                    // the context passed to the constructor.
                    Intent di1 = new Intent(context.getApplicationContext(), StdinfoActivity.class);
                    context.startActivity(di1);
                }
                else if (position==1)
                {
                    Intent di2 = new Intent(context.getApplicationContext(), BillingManagementActivity.class);
                    context.startActivity(di2);
                }
                else if (position==2)
                {
                    Intent di3 = new Intent(context.getApplicationContext(), HomeworkActivity.class);
                    context.startActivity(di3);
                }
                else if (position==3)
                {
                    Intent di4 = new Intent(context.getApplicationContext(), ExaminationManagementActivity.class);
                    context.startActivity(di4);
                }
                else if (position==4)
                {
                    Intent di5 = new Intent(context.getApplicationContext(), AdminManagementActivity.class);
                    context.startActivity(di5);
                }
                else if (position==5)
                {
                    Intent di6 = new Intent(context.getApplicationContext(), AccountManagementActivity.class);
                    context.startActivity(di6);
                }
                else if (position==6)
                {
                    Intent di7 = new Intent(context.getApplicationContext(), BusActivity.class);
                    context.startActivity(di7);
                }
                else if (position==7)
                {
                    Intent di8 = new Intent(context.getApplicationContext(), NoticeActivity.class);
                    context.startActivity(di8);
                }
                else if (position==8)
                {
                    Intent di9 = new Intent(context.getApplicationContext(), AdmissionActivity.class);
                    context.startActivity(di9);
                }
                else if (position==9)
                {
                    Intent di10 = new Intent(context.getApplicationContext(), StaffActivity.class);
                    context.startActivity(di10);
                }



            }
        });
        return rowView;
    }
    /**
     * Holds the label and icon views looked up for one tile while getView fills them.
     */
    public class Holder
    {
        TextView service_text;
        ImageView service_img;
    }
}
