/*
 * Lists reader fonts in a RecyclerView and drives each row's single button through download and
 * activation states. Download tasks sit in a map taken from CustomFontManager and keyed by a
 * font's local path. bindFont reads that map to pick the button label, and updateDownloadState
 * turns a task's status into label, colour and background, dropping finished tasks from the map.
 * Clicks act on the button's current text, switching the reader font through FBReaderApp or
 * queueing a download with DownloadManager. setFontList must run before addFonts and before any
 * layout pass.
 */
package com.alretec.reader.adapter.read;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.entities.FontEntity;
import com.alretec.reader.models.CustomFontManager;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.Base2345ImageView;
import com.common2345.download.DownloadManager;
import com.common2345.download.DownloadTask;
import com.common2345.download.Downloader;

import java.util.ArrayList;
import java.util.Map;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class FontSettingAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<FontEntity> fontList;
    /**
     * Taken from CustomFontManager when the adapter is created. addDownloadInfo stores tasks by
     * save path while bindFont looks them up by local path, so the two strings must match for
     * progress to show.
     */
    private Map<String, DownloadTask> fontDownloadInfos = CustomFontManager.getInstance().getFontDownloadInfos();

    public FontSettingAdapter(Context context) {
        this.context = context;
    }

    public void addDownloadInfo(DownloadTask downloadTask){
        fontDownloadInfos.put(downloadTask.getSavePath(), downloadTask);
    }

    public void setFontList(ArrayList<FontEntity> fontList){
        this.fontList = fontList;
        notifyDataSetChanged();
    }
    public void addFonts(ArrayList<FontEntity> fonts){
        fontList.addAll(fonts);
        notifyDataSetChanged();
    }

    /**
     * Linear scan by local path that returns 0 both when the first font matches and when none
     * does; font must be non-null.
     */
    public int findFontPosition(String font){
        int fontPosition = 0;
        for (int i = 0; i<fontList.size(); i++){
            if (font.equals(fontList.get(i).getLocal_path())) {
                fontPosition = i;
                break;
            }
        }
        return fontPosition;
    }

    /**
     * Changes only the row's button; for the finished states the font at fontPosition gives the
     * key to drop from the map.
     */
    public void updateDownloadState(FontViewHolder holder, DownloadTask downloadInfo, int fontPosition){
        Downloader.Status downloadState = downloadInfo.getStatus();
        if (downloadState == Downloader.Status.Wait){
            holder.btn.setTextColor(context.getResources().getColor(R.color.app_main_color));
            holder.btn.setText("等待");
            holder.btn.setBackgroundResource(R.drawable.fb_font_enable_bg);
        }else if (downloadState == Downloader.Status.Start){
            holder.btn.setTextColor(context.getResources().getColor(R.color.app_main_color));
            holder.btn.setText("0%");
            holder.btn.setBackgroundResource(R.drawable.fb_font_enable_bg);
        }else if (downloadState == Downloader.Status.Success){
            fontDownloadInfos.remove(fontList.get(fontPosition).getLocal_path());
            holder.btn.setTextColor(context.getResources().getColor(R.color.app_main_color));
            holder.btn.setText("启用");
            holder.btn.setBackgroundResource(R.drawable.fb_font_enable_bg);
            fontList.get(fontPosition).setIs_download(true);
        }else if (downloadState == Downloader.Status.Error || downloadState == Downloader.Status.Cancel){
            fontDownloadInfos.remove(fontList.get(fontPosition).getLocal_path());
            holder.btn.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.btn.setText("下载");
            holder.btn.setBackgroundResource(R.drawable.fb_font_download_bg);
        }else if (downloadState == Downloader.Status.Running){
            holder.btn.setTextColor(context.getResources().getColor(R.color.app_main_color));
            // The float cast avoids integer division: 300 of 1200 bytes gives 0.25 × 100, shown as
            // "25%".
            holder.btn.setText((int) ((float) downloadInfo.getDownloadedSize() / downloadInfo.getTotalSize() * 100) + "%");
            holder.btn.setBackgroundResource(R.drawable.fb_font_enable_bg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontViewHolder) holder, position);
    }

    public FontViewHolder createFontViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.font_setting_item, viewGroup, false);
        return new FontViewHolder(view);
    }

    public void bindFont(final FontViewHolder holder, final int position){
        // Rows with no list or a null entry keep whatever they showed before.
        if (fontList==null||fontList.get(position)==null) return;
        final FontEntity font = fontList.get(position);
        if (font != null){
            holder.icon.setImageURI(font.getIcon());
            holder.name.setText(font.getName());
            holder.size.setText(font.getSize());
            if (font.getIs_download()){
                // A downloaded font whose path equals the current font path gets the in-use label
                // and no background; other downloaded fonts get the enable label.
                if (font.getLocal_path().equals(CustomFontManager.getInstance().getCurrentFontPath())){
                    holder.btn.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.btn.setText("使用中");
                    holder.btn.setBackgroundResource(0);
                }else {
                    holder.btn.setTextColor(context.getResources().getColor(R.color.app_main_color));
                    holder.btn.setText("启用");
                    holder.btn.setBackgroundResource(R.drawable.fb_font_enable_bg);
                }
            }else {
                if (fontDownloadInfos.containsKey(font.getLocal_path())){
                    DownloadTask downloadInfo = fontDownloadInfos.get(font.getLocal_path());
                    updateDownloadState(holder ,downloadInfo, position);
                }else {
                    holder.btn.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.btn.setText("下载");
                    holder.btn.setBackgroundResource(R.drawable.fb_font_download_bg);
                }
            }
            // A new listener is set on each bind, replacing the one from the row's previous
            // position, so the captured font matches the row shown.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action depends on the label text, so the labels set above must stay
                    // identical to these literals; progress, waiting and in-use labels make a
                    // click do nothing.
                    if ("启用".equals(holder.btn.getText())){
                        if (FBReaderApp.Instance() != null) {
                            // Requests a rebind of every row; the rebind runs after this handler
                            // returns, so runAction has already been issued by then.
                            notifyDataSetChanged();
                            FBReaderApp.Instance().runAction("changeFont", font.getLocal_path());
                            ToastUtil.show("字体设置成功");
                        }
                    } else if ("下载".equals(holder.btn.getText())){
                        // Nothing here touches the map or the button; the label changes only when
                        // a later bind finds a task under this font's path.
                        DownloadManager.getInstance().addTask(font.getLink(), font.getLocal_path(), null);
                        DownloadManager.getInstance().start();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Requires setFontList to have been called first.
        return fontList.size();
    }

    /**
     * Non-static inner class; ButterKnife.bind in the constructor fills the four annotated fields
     * through FontSettingAdapter$FontViewHolder$$ViewBinder.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.font_icon)
        Base2345ImageView icon;
        @BindView(R.id.font_name)
        TextView name;
        @BindView(R.id.font_size)
        TextView size;
        @BindView(R.id.btn)
        public TextView btn;

        public FontViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
