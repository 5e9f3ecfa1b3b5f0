/*
 * Drives the onboarding pager with three actions on a WalkThroughActivity host, chosen by kind:
 * skip, next and previous. Skipping, or pressing next on the last page, starts MainActivity in a
 * fresh task, marks the walkthrough as not to be shown again and finishes this activity. Next and
 * previous move the ViewPager one page with animation. They keep the Next button's label and the
 * shape types of the Previous and Next cards in step with the new position. The page count comes
 * from the pager's adapter, which must be set.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draletra.torchapp.MainActivity;
import com.draletra.torchapp.R;

import kotlin.jvm.internal.Intrinsics;
import com.draletra.torchapp.walkthrough.WalkThroughActivity;

import soup.neumorphism.NeumorphCardView;

public final class WalkThroughClickListener implements View.OnClickListener {
    public final int kind;
    public final Object host;

    @Override
    public final void onClick(View view) {
        int targetItem;
        // Default shape type 0. The previous branch raises it to 1 on the first page, while the
        // next branch always applies 0 to the Previous card.
        int shapeType = 0;

        switch (kind) {
            case 0: {
                ((WalkThroughActivity) host).startActivity(new Intent((WalkThroughActivity) host, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                ((WalkThroughActivity) host).setShowWalkThrough(false);
                ((WalkThroughActivity) host).finish();
                return;
            }
            case 1: {
                String str;
                ViewPager viewPager = (ViewPager) ((WalkThroughActivity) host).findCachedView(R.id.viewPager);
                WalkThroughActivity walkThroughActivity = (WalkThroughActivity) host;
                ViewPager viewPager1 = (ViewPager) walkThroughActivity.findCachedView(R.id.viewPager);
                Intrinsics.checkNotNullExpressionValue(viewPager1, "viewPager");
                int currentItem = viewPager1.getCurrentItem();
                ViewPager viewPager2 = (ViewPager) walkThroughActivity.findCachedView(R.id.viewPager);
                Intrinsics.checkNotNullExpressionValue(viewPager2, "viewPager");
                PagerAdapter adapter = viewPager2.getAdapter();
                if (adapter == null) {
                    // A missing adapter throws a NullPointerException before the page count is
                    // read.
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(adapter, "viewPager.adapter!!");
                int pageCount = adapter.getCount();
                // Advances unless already on the last page. On the last page it launches the main
                // screen and finishes, yet still runs the label and pager updates below with the
                // index unchanged.
                if (pageCount - currentItem != 1) {
                    currentItem++;
                } else {
                    walkThroughActivity.startActivity(new Intent(walkThroughActivity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    walkThroughActivity.setShowWalkThrough(false);
                    walkThroughActivity.finish();
                }
                int lastIndex = pageCount - 1;
                TextView textView = (TextView) walkThroughActivity.findCachedView(R.id.tvNextButton);
                Intrinsics.checkNotNullExpressionValue(textView, "tvNextButton");
                // With 3 pages, Next on page 1 moves to index 2, which equals lastIndex 2, so the
                // label reads Finish. From page 0 it moves to 1 and reads Next.
                if (currentItem == lastIndex) {
                    str = "Finish";
                } else {
                    str = "Next";
                }
                textView.setText(str);
                ((NeumorphCardView) walkThroughActivity.findCachedView(R.id.neumorphPreviousCardView)).setShapeType(shapeType);
                viewPager.setCurrentItem(currentItem, true);
                return;
            }
            case 2: {
                ViewPager viewPager3 = (ViewPager) ((WalkThroughActivity) host).findCachedView(R.id.viewPager);
                WalkThroughActivity walkThroughActivity2 = (WalkThroughActivity) host;
                Intrinsics.checkNotNullExpressionValue((ViewPager) walkThroughActivity2.findCachedView(R.id.viewPager), "viewPager");
                int currentItem2 = viewPager3.getCurrentItem();
                ViewPager viewPager4 = (ViewPager) walkThroughActivity2.findCachedView(R.id.viewPager);
                Intrinsics.checkNotNullExpressionValue(viewPager4, "viewPager");
                PagerAdapter adapter2 = viewPager4.getAdapter();
                if (adapter2 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(adapter2, "viewPager.adapter!!");
                int count = adapter2.getCount();
                // count - currentItem2 equals count only when the current index is 0. So the first
                // page stays put and every other page steps back by one.
                if (count - currentItem2 != count) {
                    targetItem = currentItem2 - 1;
                } else {
                    targetItem = currentItem2;
                }
                NeumorphCardView neumorphCardView = (NeumorphCardView) walkThroughActivity2.findCachedView(R.id.neumorphPreviousCardView);
                // Landing on page 0, such as Previous from page 1, gives the Previous card shape
                // type 1; on any other page it gets 0.
                if (targetItem == 0) {
                    shapeType = 1;
                }
                neumorphCardView.setShapeType(shapeType);
                ((NeumorphCardView) walkThroughActivity2.findCachedView(R.id.neumorphNextCardView)).setShapeType(0);
                TextView textView2 = (TextView) walkThroughActivity2.findCachedView(R.id.tvNextButton);
                Intrinsics.checkNotNullExpressionValue(textView2, "tvNextButton");
                // The label always resets to Next, even when the pager stays on page 0.
                textView2.setText("Next");
                viewPager3.setCurrentItem(targetItem, true);
                return;
            }
            default:
                // Any kind other than 0, 1 or 2 throws a NullPointerException.
                throw null;
        }
    }

    public WalkThroughClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }
}
