/*
 * Feeds a RecyclerView with a list of RecommendEntity.BookItem rows and picks one of four row
 * layouts from each item's type: a single book, a banner ad, a four-cover group or a three-book
 * today-free block. Data changes are announced through a separate adapter set with
 * setNotifyAdapter, not through this one, so that adapter must be set before the books change.
 * onBindViewHolder dispatches on the holder class to a bind helper, which stores link and id tags
 * on clickable views. The shared onClick, or inline listeners in the today-free block, read those
 * tags back and pass them to the OnBookClickListener.
 */
package com.alretec.reader.adapter.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.entities.RecommendEntity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;

/**
 * 推荐适配器
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
  
  /**
   * Used to inflate rows and to read strings, colors and dimensions; it is set once in the
   * constructor.
   */
  private Context context;
  private OnBookClickListener clickListener;
  /**
   * Null until setBooks runs; appendBooks and prependBooks assume it is non-null.
   */
  private ArrayList<RecommendEntity.BookItem> books;
  /**
   * Every notify call in this class goes to this field rather than to this adapter itself, so it
   * must be set before any books setter runs.
   */
  private RecyclerView.Adapter adapter;
  
  public RecommendAdapter(Context context) {
    this.context = context;
  }
  
  public void setNotifyAdapter (final RecyclerView.Adapter adapter){
    this.adapter = adapter;
  }
  
  public void setClickListener (final OnBookClickListener clickListener){
    this.clickListener = clickListener;
  }
  
  /**
   * Stores the given list reference itself and asks the notify adapter to redraw everything;
   * passing null makes getItemCount return 0.
   */
  public void setBooks (final ArrayList<RecommendEntity.BookItem> books) {
    this.books = books;
    adapter.notifyDataSetChanged();
  }
  
  /**
   * Adds to the end of the current list, which must already exist, and triggers a full refresh.
   */
  public void appendBooks (final ArrayList<RecommendEntity.BookItem> books){
    this.books.addAll(books);
    adapter.notifyDataSetChanged();
  }
  
  /**
   * Inserts at the front and reports the insertion to the notify adapter as a range that starts at
   * its position 1 and spans books.size() items.
   */
  public void prependBooks (final ArrayList<RecommendEntity.BookItem> books){
    this.books.addAll(0, books);
    adapter.notifyItemRangeInserted(1, books.size());
  }
  
  @Override public int getItemCount() {
    return books != null ? books.size() : 0;
  }
  
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    View view;
    
    // Type values come from getItemViewType: 1 is the banner, 3 the multi-book group and 4 the
    // today-free block; 0, 2 and any other value fall to the single-book layout, so holder is
    // never left null.
    switch (viewType) {
      case 0:
      case 2:
      default:
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the layout params from the XML apply.
        view = LayoutInflater.from(context).inflate(R.layout.book_item, parent, false);
        holder = new VHSingleBook(view);
        break;
      case 1:
        view = LayoutInflater.from(context).inflate(R.layout.recommend_banner, parent, false);
        holder = new VHAd(view);
        break;
      case 3:
        view = LayoutInflater.from(context).inflate(R.layout.recommend_multi_book, parent, false);
        holder = new VHMultiBook(view);
        break;
      case 4:
        view = LayoutInflater.from(context).inflate(R.layout.recommend_today_free_book, parent, false);
        holder = new VHTodayFreeBook(view);
        break;
    }
    
    return holder;
  }
  
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Returns early on a missing or empty list, so books.get is not reached without a list.
    if (books == null || books.size() == 0) {
      return;
    }
    if (holder == null) {
      return;
    }
    
    RecommendEntity.BookItem bookItem = getBookItem(position);
    if (bookItem == null) {
      return;
    }
    
    // The holder class, not the item type, decides how the row is bound; each branch returns, so
    // only one applies.
    if (holder instanceof VHSingleBook) {
      bindSingleBook((VHSingleBook) holder, bookItem);
      // onClick reads these tags, and the id tag must be a String because onClick casts it.
      holder.itemView.setTag(R.id.navigate_link, bookItem.getLink());
      holder.itemView.setTag(R.id.navigate_id, bookItem.getId());
      holder.itemView.setOnClickListener(this);
      return;
    }
    
    // Ad rows get a link tag but no id tag, so onClick hands the listener a null id.
    if (holder instanceof VHAd) {
      ((VHAd) holder).banner.setImageURI(bookItem.getImage_link());
      ((VHAd) holder).title.setText(bookItem.getTitle());
      ((VHAd) holder).desc.setText(bookItem.getDesc());
      holder.itemView.setTag(R.id.navigate_link, bookItem.getLink());
      holder.itemView.setOnClickListener(this);
      return;
    }
    
    if (holder instanceof VHMultiBook) {
      bindMultiBook((VHMultiBook) holder, bookItem);
      // The row's own link comes from the more entry; if more is null, no link tag is set here.
      RecommendEntity.More more = bookItem.getMore();
      if (more != null) {
        holder.itemView.setTag(R.id.navigate_link, more.getLink());
      }
      holder.itemView.setOnClickListener(this);
      return;
    }
    
    // Today-free rows set their own click handlers inside bindTodayFreeBook.
    if (holder instanceof VHTodayFreeBook) {
      bindTodayFreeBook((VHTodayFreeBook) holder, bookItem);
      return;
    }
    
  }
  
  /**
   * Fills a single-book row. Each optional view is also set in its empty branch, so a recycled
   * holder does not show text or badges from the previous item.
   */
  private void bindSingleBook (VHSingleBook holder, RecommendEntity.BookItem bookItem) {
    holder.icon.setImageURI(bookItem.getImage_link());
    holder.title.setText(bookItem.getTitle());

    // Line breaks are stripped and the result trimmed so the comment stays on one line; an empty
    // or null comment clears the view.
    String comment = bookItem.getComment();
    if (!TextUtils.isEmpty(comment)) {
      comment = comment.replace("\n","");
      comment = comment.replace("","");
      comment = comment.trim();
      holder.comment.setText(comment);
    }else {
      holder.comment.setText("");
    }

    String author = bookItem.getAuthor();
    if (TextUtils.isEmpty(author)) {
      holder.author.setText(this.context.getResources().getString(R.string.search_no_author));
    }else {
      // Long names are cut to 10 characters plus two dots; for example, a 14-character name shows
      // its first 10 characters followed by "..".
      if (author.length() > 10) {
        author = author.substring(0, 10) + "..";
      }
      holder.author.setText(author);
    }

    String word = bookItem.getWord();
    if (!TextUtils.isEmpty(word)) {
      holder.word.setText(word + "");
    }else {
      holder.word.setText("");
    }

    // Badge priority: type 2 shows the recommend badge whatever the other flags are; otherwise vip
    // equal to 0 shows free, then over equal to 1 shows end, and otherwise the badge is hidden.
    // getVip and getOver are null-checked before comparing, since a null wrapper would throw on
    // unboxing.
    if (bookItem.getType() == 2) {
      holder.status.setVisibility(View.VISIBLE);
      holder.status.setImageURI(R.drawable.ic_book_recommend_bg);
    } else {
      if (bookItem.getVip() != null && bookItem.getVip() == 0) {
        holder.status.setVisibility(View.VISIBLE);
        holder.status.setImageURI(R.drawable.ic_book_free_bg);
      } else if (bookItem.getOver() != null && bookItem.getOver() == 1){
        holder.status.setVisibility(View.VISIBLE);
        holder.status.setImageURI(R.drawable.ic_book_end_bg);
      } else {
        holder.status.setVisibility(View.GONE);
      }
    }

    // Only the first two comma-separated tags are shown. For example, "a,b,c" shows a and b with
    // different backgrounds and colors, while "a" shows only the second tag view, styled like the
    // first tag.
    String ptags = bookItem.getPtags();
    String[] tags = null;
    if (!TextUtils.isEmpty(ptags)) {
      tags = ptags.split(",");
    }
    if (!TextUtils.isEmpty(ptags) && tags != null) {
      int length = tags.length;
      // 3dp of horizontal padding and 1dp of bottom padding, converted to pixels for this device.
      int padH = DisplayUtils.dipToPx(context, 3.0F);
      int padV = DisplayUtils.dipToPx(context, 1.0F);
      if (length == 1) {
        holder.tag_one.setVisibility(View.GONE);
        holder.tag_two.setVisibility(View.VISIBLE);
        holder.tag_two.setText(tags[0]);
        holder.tag_two.setBackgroundResource(R.drawable.tag_bg_one);
        holder.tag_two.setTextColor(context.getResources().getColor(R.color.global_tag_color_one));
        holder.tag_two.setPadding(padH, 0, padH, padV);
      } else if (length > 1) {
        holder.tag_one.setVisibility(View.VISIBLE);
        holder.tag_two.setVisibility(View.VISIBLE);
        holder.tag_one.setText(tags[0]);
        holder.tag_two.setText(tags[1]);
        holder.tag_one.setBackgroundResource(R.drawable.tag_bg_one);
        holder.tag_one.setTextColor(context.getResources().getColor(R.color.global_tag_color_one));
        holder.tag_two.setBackgroundResource(R.drawable.tag_bg_two);
        holder.tag_two.setTextColor(context.getResources().getColor(R.color.global_tag_color_two));
        holder.tag_one.setPadding(padH, 0, padH, padV);
        holder.tag_two.setPadding(padH, 0, padH, padV);
      } else {
        holder.tag_one.setVisibility(View.GONE);
        holder.tag_two.setVisibility(View.GONE);
      }
    } else {
      holder.tag_one.setVisibility(View.GONE);
      holder.tag_two.setVisibility(View.GONE);
    }
  }
  
  /**
   * Fills the group row: title, desc, the more view (shown only when more has a link) and up to
   * four covers.
   */
  private void bindMultiBook (VHMultiBook holder, RecommendEntity.BookItem bookItem) {
    holder.title.setText(bookItem.getTitle());
    holder.desc.setText(bookItem.getDesc());
    RecommendEntity.More more = bookItem.getMore();
    if (more != null) {
      if (TextUtils.isEmpty(more.getLink())) {
        holder.more.setVisibility(View.GONE);
      } else {
        holder.more.setVisibility(View.VISIBLE);
      }
    }
    
    ArrayList<RecommendEntity.MultiRecommend> bookList = bookItem.getBooks();
    RecommendEntity.MultiRecommend recommend = null;
    
    if (bookList != null) {
      // The bound of 3 keeps index inside the four-element image array even if the list is longer;
      // each cover gets its own link tag but shares the row's id.
      for (int index = 0; index < bookList.size() && index <= 3; index ++) {
        recommend = bookList.get(index);
        if (recommend != null) {
          holder.image[index].setImageURI(recommend.getImage());
          holder.image[index].setTag(R.id.navigate_link, recommend.getLink());
          holder.image[index].setTag(R.id.navigate_id, bookItem.getId());
          holder.image[index].setOnClickListener(this);
        }
      }
    }
  }
  
  /**
   * Fills the today-free block: the title, the more link, and up to three books, each with cover,
   * reading count, name and up to two tags.
   */
  private void bindTodayFreeBook (VHTodayFreeBook holder, RecommendEntity.BookItem bookItem) {
    // 标题

    if (!TextUtils.isEmpty(bookItem.getTitle())) {
      holder.mTVTitle.setText(bookItem.getTitle());
    }

    // The more view is hidden when more is missing or has no link; otherwise its link is stored as
    // a tag, and a click logs an event before calling the listener.
    RecommendEntity.More more = bookItem.getMore();
    if (more != null) {
      if (!TextUtils.isEmpty(more.getTitle())) {
        holder.mTVMore.setText("");
      }
      if (TextUtils.isEmpty(more.getLink())) {
        holder.mTVMore.setVisibility(View.GONE);
      } else {
        holder.mTVMore.setVisibility(View.VISIBLE);
        holder.mTVMore.setTag(R.id.navigate_link, more.getLink());
        holder.mTVMore.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            StatisticsUtil.onEvent(context, "free_jingxuanseemore");
            if (clickListener!=null) {
              String link = (String) v.getTag(R.id.navigate_link);
              String id = (String) v.getTag(R.id.navigate_id);
              clickListener.onItemClick(link, id, null);
            }
          }
        });
      }
      holder.itemView.setOnClickListener(this);
    } else {
      holder.mTVMore.setVisibility(View.GONE);
    }
    
    ArrayList<RecommendEntity.TodayFree> list = bookItem.getList();
    if (list != null && !list.isEmpty()) {
      int size = list.size();
      RecommendEntity.TodayFree todayFree = null;

      // Stops at three books, matching the three slots in each holder array; slot i uses tag views
      // 2i and 2i+1.
      for (int i = 0; i < size && i <= 2; i++) {
        todayFree = list.get(i);
        if (todayFree != null) {

          // 标签
          String ptag = todayFree.getPtag();
          String[] tags = null;
          if (!TextUtils.isEmpty(ptag)) {
            tags = ptag.split(",");
          }

          holder.imageViews[i].setImageURI(todayFree.getImage_link());
          // Appending an empty string makes the value text, so the string overload of setText is
          // used even for a numeric count.
          holder.mTVReadingBookNum[i].setText(todayFree.getRead_now() + "");
          holder.mTVBookName[i].setText(todayFree.getTitle());
          // A single tag is shown in full; with two or more, only the first two are shown, each
          // cut to 2 characters, so "romance" becomes "ro".
          if (tags != null) {
            if (tags.length == 1) {
              holder.mTVBookTag[i + i].setVisibility(View.VISIBLE);
              holder.mTVBookTag[i + i].setText(tags[0]);
              holder.mTVBookTag[i + i + 1].setVisibility(View.GONE);
            } else if (tags.length == 2 || tags.length > 2) {
              holder.mTVBookTag[i + i].setVisibility(View.VISIBLE);
              if (tags[0].length() > 2) {
                holder.mTVBookTag[i + i].setText(tags[0].substring(0, 2));
              } else {
                holder.mTVBookTag[i + i].setText(tags[0]);
              }
              holder.mTVBookTag[i + i + 1].setVisibility(View.VISIBLE);
              if (tags[1].length() > 2) {
                holder.mTVBookTag[i + i + 1].setText(tags[1].substring(0, 2));
              } else {
                holder.mTVBookTag[i + i + 1].setText(tags[1]);
              }
            }
          } else {
            holder.mTVBookTag[i + i].setVisibility(View.GONE);
            holder.mTVBookTag[i + i + 1].setVisibility(View.GONE);
          }

          // Cover clicks carry only the book id, as a string; the link tag is set to null, so the
          // listener receives a null link.
          holder.imageViews[i].setTag(R.id.navigate_link, null);
          holder.imageViews[i].setTag(R.id.navigate_id, String.valueOf(todayFree.getId()));
          holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              StatisticsUtil.onEvent(context, "free_jingxuanbook");
              if (clickListener!=null) {
                String link = (String) v.getTag(R.id.navigate_link);
                String id = (String) v.getTag(R.id.navigate_id);
                clickListener.onItemClick(link, id, null);
              }
            }
          });
        }
      }
    }
    
  }
  
  
  /**
   * The item's type is used directly as the view type that onCreateViewHolder switches on; with no
   * list it reports 0, the single-book layout.
   */
  @Override public int getItemViewType(int position) {
    if (books != null) {
      RecommendEntity.BookItem item = getBookItem(position);
      if (item != null) {
        return item.getType();
      }
    }
    
    return 0;
  }
  
  /**
   * Throws IndexOutOfBoundsException for a position outside the list; RecyclerView passes
   * positions below getItemCount.
   */
  private RecommendEntity.BookItem getBookItem (final int position) {
    return books != null ? books.get(position) : null;
  }
  
  /**
   * Shared handler for rows and covers: the tags set during binding become the link and id passed
   * on, with readId always null; a non-String tag would fail the cast.
   */
  @Override public void onClick(View v) {
    if (clickListener != null) {
      String link = (String) v.getTag(R.id.navigate_link);
      String id = (String) v.getTag(R.id.navigate_id);
      clickListener.onItemClick(link, id, null);
    }
  }
  
  /**
   * Banner row holder; ButterKnife.bind fills the annotated fields from itemView.
   */
  class VHAd extends RecyclerView.ViewHolder {
    
    @BindView(R.id.title)
    TextView title;   // 标题
    @BindView(R.id.desc)
    TextView desc;    // 描述
    @BindView(R.id.banner)
    Base2345ImageView banner;   // banner
    
    public VHAd(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
  
  class VHSingleBook extends RecyclerView.ViewHolder {

    @BindView(R.id.icon)
    Base2345ImageView icon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.author)
    TextView author;
    @BindView(R.id.word)
    TextView word;
    @BindView(R.id.tag_one)
    TextView tag_one;
    @BindView(R.id.tag_two)
    TextView tag_two;
    @BindView(R.id.book_status_view)
    Base2345ImageView status;
    
    public VHSingleBook(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
  
  /**
   * Holder for the group row; the initial image array is replaced during binding by one holding
   * book1 to book4 in that order.
   */
  class VHMultiBook extends RecyclerView.ViewHolder {
    
    @BindView(R.id.title)
    TextView title;     // 标题
    @BindView(R.id.desc)
    TextView desc;      // 描述
    @BindView(R.id.more)
    TextView more;      // 更多
    @BindViews({R.id.book1, R.id.book2, R.id.book3, R.id.book4})
    Base2345ImageView[] image = new Base2345ImageView[4];     // 书籍封面
    
    public VHMultiBook(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  // 今日免费
  class VHTodayFreeBook extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_today_free_title)
    TextView mTVTitle;
    @BindView(R.id.tv_today_free_more)
    TextView mTVMore;

    /**
     * Each array has one entry per book slot, in slot order; the arrays created here are replaced
     * by the ones built during binding.
     */
    @BindViews({R.id.ll_today_free_book1_layout, R.id.ll_today_free_book2_layout, R.id.ll_today_free_book3_layout})
    LinearLayout[] linearLayouts = new LinearLayout[3];

    @BindViews({R.id.iv_today_free_book1, R.id.iv_today_free_book2, R.id.iv_today_free_book3})
    Base2345ImageView[] imageViews = new Base2345ImageView[3];

    @BindViews({R.id.tv_today_free_book1_reading_num,
                R.id.tv_today_free_book2_reading_num,
                R.id.tv_today_free_book3_reading_num})
    TextView[] mTVReadingBookNum = new TextView[3];

    @BindViews({R.id.tv_today_free_book1_name,
                R.id.tv_today_free_book2_name,
                R.id.tv_today_free_book3_name})
    TextView[] mTVBookName = new TextView[3];

    @BindViews({R.id.tv_today_free_book1_tag_one, R.id.tv_today_free_book1_tag_two,
                R.id.tv_today_free_book2_tag_one, R.id.tv_today_free_book2_tag_two,
                R.id.tv_today_free_book3_tag_one, R.id.tv_today_free_book3_tag_two})
    TextView[] mTVBookTag = new TextView[6];

    public VHTodayFreeBook(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
  
  /**
   * Navigation callback; every call in this adapter passes null for readId.
   */
  public interface OnBookClickListener {
    public void onItemClick(String link, String bookId, String readId);
  }
  
}
