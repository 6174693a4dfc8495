/*
 * Serves the search screen: hot words and suggestions come from the server through ApiClient,
 * history from SearchHistoryMod, and shelf books from BookInfoMod, each handed to the view. The
 * full hot-word list is kept here and shown ten at a time, and refreshHotWords cycles through it.
 * Server calls are asynchronous, so results reach the view in the order the answers arrive.
 */
package com.alretec.reader.search.presenter;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ShelfInfo;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.search.SearchContract;
import com.alretec.reader.search.model.HotWordsEntity;
import com.alretec.reader.search.model.HotWordsResponse;
import com.alretec.reader.search.model.SearchHistoryMod;
import com.alretec.reader.search.model.SearchInfoEntity;
import com.alretec.reader.search.model.SearchResultResponse;
import com.alretec.reader.search.model.SearchThinkResponse;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Search: hot words and suggestions from the server, the history kept on the device, result
 * pages, and the shelf's books for the add-book mode.
 */
public class SearchPresenter implements SearchContract.Presenter {
    private static final int HOT_WORDS_BATCH = 10;

    private final SearchContract.View2 view;
    /**
     * The full list from the last good answer; null until one arrives.
     */
    private List<HotWordsEntity> allHotWords;
    /**
     * Index of the batch on screen; batch n covers entries n*10 up to n*10+10.
     */
    private int hotWordsBatch;

    public SearchPresenter(SearchContract.View2 view) {
        this.view = view;
        // The view learns its presenter here, so constructing one wires both sides.
        view.setPresenter(this);
    }

    @Override
    public void loadHotWordsAndHistory() {
        // History is local and shown at once, before the hot-word request returns.
        loadSearchHistory();
        ApiClient.getSearchHotWords(new HttpCallback<HotWordsResponse>() {
            @Override
            public void onSuccess(HotWordsResponse response) {
                if (response != null && response.getStatus() == 1 && response.getData() != null) {
                    allHotWords = response.getData();
                    // A fresh list starts again at the first batch.
                    hotWordsBatch = 0;
                    view.showHotWords(currentBatch());
                }
            }

            // A failed request leaves the words already shown in place.
            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    @Override
    public void refreshHotWords() {
        if (allHotWords == null || allHotWords.isEmpty()) {
            // Nothing loaded yet: fetch instead, which also shows the history again.
            loadHotWordsAndHistory();
            return;
        }
        hotWordsBatch++;
        // Wraps once the next batch would start past the end: with 25 words batches start at 0, 10
        // and 20, and from 20 the next start of 30 is past 25, so it returns to 0; with exactly 20
        // words, a start of 20 wraps, so no empty batch is shown.
        if (hotWordsBatch * HOT_WORDS_BATCH >= allHotWords.size()) {
            hotWordsBatch = 0;
        }
        view.showHotWords(currentBatch());
    }

    private List<HotWordsEntity> currentBatch() {
        int start = hotWordsBatch * HOT_WORDS_BATCH;
        int end = Math.min(start + HOT_WORDS_BATCH, allHotWords.size());
        // Copies the sublist so the view holds its own list rather than one backed by allHotWords.
        return new ArrayList<>(allHotWords.subList(start, end));
    }

    @Override
    public void loadSearchHistory() {
        view.showSearchHistory(SearchHistoryMod.load());
    }

    @Override
    public void saveSearchHistory(String keyword) {
        SearchHistoryMod.save(keyword);
    }

    @Override
    public void clearSearchHistory() {
        SearchHistoryMod.clear();
    }

    @Override
    public void search(String type, String keyword, String page) {
        ApiClient.searchBooks(type, keyword, page, new HttpCallback<SearchResultResponse>() {
            @Override
            public void onSuccess(SearchResultResponse response) {
                // A failure or a status other than 1 shows null; a status 1 answer may still carry
                // null data.
                if (response != null && response.getStatus() == 1) {
                    view.showSearchResult(response.getData());
                } else {
                    view.showSearchResult(null);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                view.showSearchResult(null);
            }
        });
    }

    @Override
    public void loadThinkWords(final String keyword) {
        // Word suggestions always ask with type "0".
        ApiClient.getSearchThink("0", keyword, new HttpCallback<SearchThinkResponse>() {
            @Override
            public void onSuccess(SearchThinkResponse response) {
                List<SearchInfoEntity> words = new ArrayList<>();
                if (response != null && response.getStatus() == 1 && response.getData() != null
                        && response.getData().getWords() != null) {
                    for (SearchThinkResponse.Word word : response.getData().getWords()) {
                        words.add(new SearchInfoEntity(word.getWord(), "", 0));
                    }
                }
                // A good answer gives a list, possibly empty, while a network failure gives null,
                // so the view can tell them apart.
                view.showThinkList(words);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                view.showThinkList(null);
            }
        });
    }

    @Override
    public void loadThinkBooks(String type, final String keyword) {
        ApiClient.getSearchThink(type, keyword, new HttpCallback<SearchThinkResponse>() {
            @Override
            public void onSuccess(SearchThinkResponse response) {
                List<BaseBook> books = new ArrayList<>();
                if (response != null && response.getStatus() == 1 && response.getData() != null
                        && response.getData().getBooks() != null) {
                    books.addAll(response.getData().getBooks());
                }
                // The keyword goes back with the books so the view can match the answer to what is
                // typed now.
                view.showThinkResult(keyword, books);
            }

            // A network failure leaves the view untouched.
            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    @Override
    public void loadRecentReadingBooks() {
        // Synchronous, read from the local shelf.
        List<ShelfInfo> books = BookInfoMod.getInstance().getShelfInfos();
        view.showRecentBooks(books);
    }
}
