/*
 * Shows a three-page walkthrough in a ViewPager and records, in the "MyPref" preferences, whether
 * it should be shown again. `onCreate` opens the preferences and keeps one editor. It then builds
 * the pager adapter from three page fragments and gives the skip, next and previous cards each a
 * `WalkThroughClickListener`, tagged 0, 1 and 2, that holds this activity. `setShowWalkThrough`
 * writes the flag through the kept editor. Views looked up by id go through `findCachedView`,
 * which fills `viewCache` as it goes.
 */
package com.draletra.torchapp.walkthrough;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.torch.core.walkthrough.WalkThroughPagerAdapter;
import app.torch.core.walkthrough.pages.FirstPageFragment;
import app.torch.core.walkthrough.pages.SecondPageFragment;
import app.torch.core.walkthrough.pages.ThirdPageFragment;
import app.ui.WalkThroughClickListener;

import com.draletra.torchapp.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import soup.neumorphism.NeumorphCardView;

public final class WalkThroughActivity extends AppCompatActivity {
    /**
     * Preference key for the boolean flag; the same string is the key and the constant's name.
     */
    public static final String SHOW_WALK_THROUGH = "SHOW_WALK_THROUGH";
    public PagerAdapter pagerAdapter;
    public SharedPreferences sharedPref;
    public SharedPreferences.Editor sharedPrefEditor;
    /**
     * Raw map from boxed view id to View. It is created on the first lookup and never cleared.
     */
    public HashMap viewCache;

    /**
     * Returns the cached view for id `i`, or else calls `findViewById` and caches the result. A
     * null result is stored too, but `get` then returns null for it, so the next call searches the
     * layout again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any `findCachedView` call, since the lookups search this
        // content view.
        setContentView(R.layout.activity_walk_through);
        // The editor taken below is kept and reused by setShowWalkThrough,
        // so that method throws if called before onCreate.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Throws with this expression text in the message if the platform returns null.
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(\"MyPref\", MODE_PRIVATE)");
        this.sharedPref = sharedPreferences;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(edit, "sharedPref.edit()");
        this.sharedPrefEditor = edit;
        // The three pages are added in this order and passed, together with the support fragment
        // manager, to `WalkThroughPagerAdapter`.
        ArrayList<Fragment> arrayList = new ArrayList<>();
        arrayList.add(new FirstPageFragment());
        arrayList.add(new SecondPageFragment());
        arrayList.add(new ThirdPageFragment());
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        this.pagerAdapter = new WalkThroughPagerAdapter(fragmentManager, arrayList);
        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewPager);
        Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
        PagerAdapter adapter = this.pagerAdapter;
        // `pagerAdapter` was assigned a new object just above, so this check passes and the throw
        // after the block is not reached here.
        if (adapter != null) {
            viewPager.setAdapter(adapter);
            ((NeumorphCardView) findCachedView(R.id.neumorphSkipCardView)).setOnClickListener(new WalkThroughClickListener(0, this));
            ((NeumorphCardView) findCachedView(R.id.neumorphNextCardView)).setOnClickListener(new WalkThroughClickListener(1, this));
            ((NeumorphCardView) findCachedView(R.id.neumorphPreviousCardView)).setOnClickListener(new WalkThroughClickListener(2, this));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
        throw null;
    }

    /**
     * Stored under SHOW_WALK_THROUGH in "MyPref", which SplashDelayTask reads. apply() does not
     * block, and readers in this process see the value at once.
     */
    public final void setShowWalkThrough(boolean show) {
        // Each call puts and applies at once, so no change from one call waits in the editor for
        // the next.
        SharedPreferences.Editor editor = this.sharedPrefEditor;
        if (editor != null) {
            editor.putBoolean(SHOW_WALK_THROUGH, show);
            SharedPreferences.Editor editor2 = this.sharedPrefEditor;
            if (editor2 != null) {
                editor2.apply();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("sharedPrefEditor");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPrefEditor");
            throw null;
        }
    }
}
