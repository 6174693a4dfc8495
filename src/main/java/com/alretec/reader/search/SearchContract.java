package com.alretec.reader.search;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ShelfInfo;
import com.alretec.reader.search.model.HotWordsEntity;
import com.alretec.reader.search.model.SearchInfoEntity;
import com.alretec.reader.search.model.SearchResultEntity;

import java.util.List;

/**
 * The search screen and its presenter.
 */
public interface SearchContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void showHotWords(List<HotWordsEntity> wordsList);

        void showSearchHistory(List<SearchInfoEntity> infoList);

        /**
         * One page of results, or null when the request failed.
         */
        void showSearchResult(SearchResultEntity resultModel);

        /**
         * Books whose title or author matches what is typed (searchMsg).
         */
        void showThinkResult(String searchMsg, List<BaseBook> books);

        /**
         * Suggested words for what is typed.
         */
        void showThinkList(List<SearchInfoEntity> searchInfoBaseList);

        /**
         * Books of the shelf, last read first (add-book mode).
         */
        void showRecentBooks(List<ShelfInfo> localBooks);
    }

    interface Presenter {
        void loadHotWordsAndHistory();

        /**
         * Shows the next batch of hot words.
         */
        void refreshHotWords();

        void loadSearchHistory();

        void saveSearchHistory(String keyword);

        void clearSearchHistory();

        /**
         * @param type "0" plain search, "1" add-book mode, "2" category search
         * @param page one-based page number
         */
        void search(String type, String keyword, String page);

        void loadThinkWords(String keyword);

        void loadThinkBooks(String type, String keyword);

        void loadRecentReadingBooks();
    }
}
