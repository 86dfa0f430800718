package com.dorravik.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorravik.control.listviewloader.Header;
import com.dorravik.control.richlistview.RichListView;

/**
 * 按区块分组的列表：RichListView 加上更完整的回调接口。区块、计数、下拉刷新与加载更多都由 RichListView 完成，
 * 这里只把 provider 的回调接到 RichListView 的 owner 上。XML 属性与 RichListView 相同。
 */
public class SectionListView extends RichListView {
    public interface SectionListViewProvider {
        /**
         * The list header (rich_list_section_list_header), filled once when the provider is set.
         */
        void FillHeader(View view);
        void FillSectionHeader(View view, int section);
        /**
         * Section and item dividers are drawables set from XML, so the two divider callbacks get no
         * view and are never called.
         */
        void FillSectionDevider(View view, int section);
        void FillItem(View view, int section, int item);
        void FillItemDevider(View view, int section, int item);
        void OnSectionListItemSelected(View view, int section, int item);
        void onLoadMore(View view);
        void onRefresh(View view);
    }

    /**
     * Set while RichListView's init runs inside the super constructor, so it has no initializer.
     */
    private View listHeader;

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addHeaderView(View v) {
        // The refresh Header comes from LoadableListView; any other header is the list header.
        if (!(v instanceof Header)) {
            listHeader = v;
        }
        super.addHeaderView(v);
    }

    public void setProvider(final SectionListViewProvider provider) {
        setOwner(new RichListViewOwner() {
            @Override
            public void OnRichListViewSelected(View view, int section, int item) {
                provider.OnSectionListItemSelected(view, section, item);
            }

            @Override
            public void FillHeader(View view, int section) {
                provider.FillSectionHeader(view, section);
            }

            @Override
            public void FillItem(View view, int section, int item) {
                provider.FillItem(view, section, item);
            }

            @Override
            public void onRefresh(View view) {
                provider.onRefresh(view);
            }

            @Override
            public void onLoadMore(View view) {
                provider.onLoadMore(view);
            }
        });
        if (listHeader != null) {
            provider.FillHeader(listHeader);
        }
    }
}
