package com.alretec.reader.comic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alretec.reader.R;
import com.alretec.reader.comic.model.ComicModel;
import com.alretec.reader.db.model.ChapterItem;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.TitleBarView;

import java.util.ArrayList;

/**
 * 漫画目录：列出各话（当前话选中），点击回到阅读页读那一话
 */
public class ComicCatalogActivity extends Activity {

    private String comicId;
    private String chapterId;
    private ListView listView;
    private ArrayList<ChapterItem> chapters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_catalog);
        comicId = getIntent().getStringExtra(ComicActivity.KEY_COMIC_ID);
        chapterId = getIntent().getStringExtra(ComicActivity.KEY_CHAPTER_ID);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setCenterTitle("目录");
        titleBar.setBtnListener(new TitleBarListener() {
            @Override
            public void btnLeftListener(View v) {
                finish();
            }

            @Override
            public void btnRightListener(View v) {
            }
        });
        listView = (ListView) findViewById(R.id.comic_catalog_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChapter(chapters.get(position));
            }
        });
        new ComicModel().loadChapters(comicId, new ComicModel.ChaptersCallback() {
            @Override
            public void onChapters(ArrayList<ChapterItem> list) {
                showChapters(list);
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message == null ? "内容获取失败" : message);
            }
        });
    }

    private void showChapters(ArrayList<ChapterItem> list) {
        chapters = list;
        ArrayList<String> titles = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            ChapterItem c = list.get(i);
            titles.add(c.getTitle() + (c.isReadable() ? "" : "  (" + c.getPrice() + "阅读币)"));
            if (c.getId().equals(chapterId)) {
                checked = i;
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
    }

    private void openChapter(ChapterItem chapter) {
        int id = Integer.parseInt(comicId);
        BaseBook book = BookInfoMod.getInstance().getBookInfo(id, "4");
        if (book == null) {
            // not on the shelf: the book the reader has open (title, author, cover)
            book = (BaseBook) getIntent().getSerializableExtra("comic_book");
        }
        book.setChapterID(chapter.getId());
        book.setChapterName(chapter.getTitle());
        Intent intent = new Intent(this, ComicActivity.class);
        intent.putExtra("comic_book", book);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
