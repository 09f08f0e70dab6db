/*
 * Backs a ListView of downloaded videos, kept as an ArrayList of Downloaded_Model, and carries out
 * the file actions offered on each row. getView reuses rows through a ViewHolder stored in the
 * view's tag and fills in the thumbnail, short name, modified time and formatted duration. It
 * routes taps to play, share or an options dialog. From that dialog the user reaches either
 * Ph_Dial_Rename, which calls Ph_File_Rename, or Ph_Delete_File. Both change the file on disk
 * first, and only on success do they update the shared list and call notifyDataSetChanged.
 */
package com.sysazo.video.downloader.AdapterAndGetterSetter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sysazo.video.downloader.AppUser.FileSupporter;
import com.sysazo.video.downloader.AppUser.VideoTime;
import com.sysazo.video.downloader.R;
import com.sysazo.video.downloader.Videos;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    /**
     * Null until Ph_Dia_Setting first runs, which is why the item handler checks it before
     * dismissing.
     */
    public Dialog ph_optdialog;
    private ArrayList<Downloaded_Model> ph_filelst;
    private LayoutInflater ph_layinflater;
    /**
     * The Videos screen serves as the Context for inflating rows, building dialogs, showing
     * toasts, loading with Glide and starting activities.
     */
    public Videos ph_contxt ;


    public VideoAdapter(Videos contxt,ArrayList<Downloaded_Model> flst){
        ph_filelst=flst;
        ph_contxt=contxt;
        ph_layinflater = (LayoutInflater) ph_contxt.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the seven child views of one items_videos row, so each inflated row runs findViewById
     * only once and not on every bind.
     */
    private static class ViewHolder {
        ImageView ph_img_vid;
        ImageView ph_shrmr_vid;
        TextView ph_txt_vid;
        LinearLayout ph_laylin_vid;
        TextView ph_dr_vid;
        ImageView ph_shr_vid;
        TextView ph_time_vid;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        final ViewHolder ph_viewholder;


        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder saved in the tag. Otherwise the holder saved when that row was first inflated is
        // read back.
        if (view == null) {
            view = ph_layinflater.inflate(R.layout.items_videos, null);
            ph_viewholder = new ViewHolder();


            ph_viewholder.ph_img_vid=view.findViewById(R.id.ph_img_vid);
            ph_viewholder.ph_shrmr_vid=view.findViewById(R.id.ph_shrmr_vid);
            ph_viewholder.ph_txt_vid=view.findViewById(R.id.ph_txt_vid);
            ph_viewholder.ph_laylin_vid=view.findViewById(R.id.ph_laylin_vid);
            ph_viewholder.ph_dr_vid=view.findViewById(R.id.ph_dr_vid);
            ph_viewholder.ph_shr_vid=view.findViewById(R.id.ph_shr_vid);
            ph_viewholder.ph_time_vid=view.findViewById(R.id.ph_time_vid);

            view.setTag(ph_viewholder);

        }else {

            ph_viewholder = (ViewHolder) view.getTag();
        }
        // The model is looked up again on every call because a recycled row may have shown another
        // position. Every listener below is set again so that it captures this model and this
        // index.
        final Downloaded_Model ph_filemod = ph_filelst.get(i);
        Glide.with(ph_contxt).load(ph_filemod.getPath())
                .into(ph_viewholder.ph_img_vid);
        ph_viewholder.ph_txt_vid.setText(ph_filemod.getShortName(30));
        ph_viewholder.ph_time_vid.setText(ph_filemod.getModified());
        ph_viewholder.ph_dr_vid.setText(VideoTime.DGet_Duration_Sec(ph_filemod.getDuration()));


        // The thumbnail and the text block both play the file.
        ph_viewholder.ph_img_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ph_Play_File(ph_filemod);
            }
        });

        ph_viewholder.ph_laylin_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ph_Play_File(ph_filemod);
            }
        });

        ph_viewholder.ph_shr_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ph_Share_File(ph_filemod.getPath());
            }
        });
        ph_viewholder.ph_shrmr_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options dialog receives the position, not the model, so rename and delete
                // look the entry up again by index when the user picks one.
                Ph_Dia_Setting(i);
            }
        });
        return view;
    }
    /**
     * Shows a cancelable dialog whose list holds rename at index 0 and delete at index 1. The
     * switch below depends on that order, so reordering the array means reordering the cases too.
     */
    public void Ph_Dia_Setting(final int idItem) {

        ListView ph_lstset = new ListView(ph_contxt);

        ph_lstset.setAdapter(new ArrayAdapter<>(ph_contxt, android.R.layout.simple_list_item_1,
                                        new String[]{ph_contxt.getResources().getString(R.string.rename),
                                                     ph_contxt.getResources().getString(R.string.d_delet)}));

        ph_lstset.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // ph_optdialog holds only the most recently created options dialog. That
                        // is the one dismissed here.
                        Ph_Dial_Rename(idItem); if (ph_optdialog!=null){ph_optdialog.dismiss();}
                        break;

                    case 1:
                        Ph_Delete_File(idItem); if (ph_optdialog!=null){ph_optdialog.dismiss();}
                        break;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(ph_contxt);
        builder.setCancelable(true);
        builder.setView(ph_lstset);
        // The dialog is stored before it is shown so that the item handler, which runs later, can
        // dismiss it.
        ph_optdialog = builder.create();
        ph_optdialog.show();
    }

    /**
     * Builds the new path from the current file's folder, the new name and the stored type as the
     * extension. For example, path /sdcard/Movies/clip.mp4 with type mp4 and new name trip becomes
     * /sdcard/Movies/trip.mp4.
     */
    public void Ph_File_Rename(int id,String d_name_new){

        String ph_nameprev =ph_filelst.get(id).getName();
        String ph_filepath =ph_filelst.get(id).getPath();
        String ph_filetyp =ph_filelst.get(id).getType();

        File ph_filenew=new File(ph_filepath);

        // If the path has no slash, lastIndexOf returns -1, so substring(0, 0) gives an empty
        // folder and the new path is just name.type.
        int ph_slash =ph_filepath.lastIndexOf("/");
        String ph_folder =ph_filepath.substring(0,ph_slash+1);
        String ph_fpathnw =ph_folder+d_name_new+"."+ph_filetyp;

        Log.i("myLog",ph_fpathnw);

        // The model changes only if renameTo succeeds, and no file already holds the new name,
        // since renameTo would replace it. Both old and new paths are scanned so the media store
        // drops one entry and adds the other.
        if (!new File(ph_fpathnw).exists() && ph_filenew.renameTo(new File(ph_fpathnw))){
            ph_filelst.get(id).setName(d_name_new);
            ph_filelst.get(id).setPath(ph_fpathnw);
            // Redraws the list so the row shows the new name and the new path its listeners will
            // use.
            notifyDataSetChanged();

            Toast.makeText(ph_contxt,
                    ph_contxt.getResources().getString(R.string.rename)+" "+ph_nameprev+" to "+d_name_new, Toast.LENGTH_SHORT).show();

            MediaScannerConnection.scanFile(ph_contxt,
                    new String[]{ph_filepath,ph_fpathnw}, null, null);
        }else {
            Toast.makeText(ph_contxt,
                    ph_contxt.getResources().getString(R.string.no_rename)+" "+ph_nameprev+" to "+d_name_new, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a vertical layout holding one EditText and places it in a cancelable dialog with
     * rename and cancel buttons.
     */
    public void Ph_Dial_Rename(final int id) {


        LinearLayout ph_linlay = new LinearLayout(ph_contxt);
        ph_linlay.setPadding(10,15,10,15);
        ph_linlay.setOrientation(LinearLayout.VERTICAL);


        final EditText ph_edt_txt = new EditText(ph_contxt);
        ph_edt_txt.setHint("New name...");
        ph_edt_txt.setBackgroundResource(R.drawable.bg_edt);
        ph_edt_txt.setTextColor(ph_contxt.getResources().getColor(R.color.black));
        ph_edt_txt.setPadding(5,10,5,10);

        ph_linlay.addView(ph_edt_txt);

        AlertDialog.Builder bilder =new AlertDialog.Builder(ph_contxt);
        bilder.setCancelable(true);
        bilder.setView(ph_linlay);
        bilder.setPositiveButton(ph_contxt.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Surrounding spaces are trimmed, so "  trip " becomes "trip" and input of only
                // spaces becomes empty and gets the warning toast. The dialog closes in both
                // cases.
                String newName = ph_edt_txt.getText().toString().trim();
                if (!newName.equals("")) {
                    Ph_File_Rename(id, newName);
                } else {
                    Toast.makeText(ph_contxt, ph_contxt.getResources().getString(R.string.warning_renameinsert),
                            Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        bilder.setNegativeButton(ph_contxt.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = bilder.create();
        dialog.show();
    }
    /**
     * Removes a file only when FileSupporter.DeleteFile returns true. It then scans the old path
     * so the media store drops the file, takes the entry out of the list and refreshes the list.
     */
    public void Ph_Delete_File(int id){

        String ph_dtxt_file= ph_filelst.get(id).getName();
        String ph_dpath_file=ph_filelst.get(id).getPath();


        if (FileSupporter.DeleteFile(ph_dpath_file)){
            MediaScannerConnection.scanFile(ph_contxt, new String[]{ph_dpath_file},
                    null, null);
            // remove(id) moves every later entry down one index. notifyDataSetChanged then rebinds
            // the rows, so their captured positions match the list again.
            ph_filelst.remove(id);
            notifyDataSetChanged();

            Toast.makeText(ph_contxt,
                    ph_contxt.getResources().getString(R.string.d_delet)+" "+ph_dtxt_file, Toast.LENGTH_SHORT).show();

        }else {
            Toast.makeText(ph_contxt,
                    ph_contxt.getResources().getString(R.string.no_delet)+ph_dtxt_file, Toast.LENGTH_SHORT).show();        }
    }
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when an earlier entry is removed.
        return position;
    }
    @Override
    public Object getItem(int i) {
        return ph_filelst.get(i);
    }
    @Override
    public int getCount() {
        return ph_filelst.size();
    }


    public void Ph_Play_File(Downloaded_Model file) {
        Intent ph_intnt = new Intent(Intent.ACTION_VIEW);

        ph_intnt.setDataAndType(Uri.fromFile(new File(file.getPath())), "video/*");
        try {
            ph_contxt.startActivity(ph_intnt);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ph_contxt, ph_contxt.getString(R.string.no_open), Toast.LENGTH_SHORT).show();
        }
    }
    public void Ph_Share_File(String path) {

        Intent ph_intntshr = new Intent(Intent.ACTION_SEND);
        Uri d_uri = Uri.fromFile(new File(path));
        ph_intntshr.setType("video/*");
        ph_intntshr.putExtra(Intent.EXTRA_STREAM, d_uri);
        ph_contxt.startActivity(Intent.createChooser(ph_intntshr, "Share using..."));
    }

}
