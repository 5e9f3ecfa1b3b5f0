package com.draletra.torchapp.walkthrough;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.torch.core.walkthrough.WalkThroughPagerAdapter;
import app.torch.core.walkthrough.pages.FirstPageFragment;
import app.torch.core.walkthrough.pages.SecondPageFragment;
import app.torch.core.walkthrough.pages.ThirdPageFragment;

import com.draletra.torchapp.R;

import h.b.c.h_2;
import h.k.b.r;

import java.util.ArrayList;
import java.util.HashMap;

import l.k.b.d;

import soup.neumorphism.NeumorphCardView;

public final class WalkThroughActivity extends h_2 {
    public h.v.a.a pagerAdapter;
    public SharedPreferences sharedPref;
    public SharedPreferences.Editor sharedPrefEditor;
    public HashMap viewCache;

    /**
     * Looks up each id through findViewById once and then returns it from the map. A null result
     * is stored but counts as a miss, so that id is looked up again next time.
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
        setContentView(R.layout.activity_walk_through);
        // Mode 0 is MODE_PRIVATE. The editor taken below is kept and reused by setFirstTimeUser,
        // so that method throws if called before onCreate.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", 0);
        d.b(sharedPreferences, "getSharedPreferences(\"MyPref\", MODE_PRIVATE)");
        this.sharedPref = sharedPreferences;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        d.b(edit, "sharedPref.edit()");
        this.sharedPrefEditor = edit;
        // The list order is the page order in the pager: first, second, third.
        ArrayList<Fragment> arrayList = new ArrayList<>();
        arrayList.add(new FirstPageFragment());
        arrayList.add(new SecondPageFragment());
        arrayList.add(new ThirdPageFragment());
        r rVar = u();
        d.b(rVar, "supportFragmentManager");
        this.pagerAdapter = new WalkThroughPagerAdapter(rVar, arrayList);
        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewPager);
        d.b(viewPager, "viewPager");
        h.v.a.a adapter = this.pagerAdapter;
        if (adapter != null) {
            // The same listener class serves all three buttons. The tags 0, 1 and 2 go with skip,
            // next and previous.
            viewPager.setAdapter(adapter);
            ((NeumorphCardView) findCachedView(R.id.neumorphSkipCardView)).setOnClickListener(new unnamed.WalkThroughClickListener(0, this));
            ((NeumorphCardView) findCachedView(R.id.neumorphNextCardView)).setOnClickListener(new unnamed.WalkThroughClickListener(1, this));
            ((NeumorphCardView) findCachedView(R.id.neumorphPreviousCardView)).setOnClickListener(new unnamed.WalkThroughClickListener(2, this));
            return;
        }
        // Only reached if the adapter field is null, which cannot happen right after the
        // assignment above.
        d.f("pagerAdapter");
        throw null;
    }

    /**
     * Stored under FIRST_TIME_USER in "MyPref". apply() does not block, and readers in this
     * process see the value at once.
     */
    public final void setFirstTimeUser(boolean z) {
        SharedPreferences.Editor editor = this.sharedPrefEditor;
        if (editor != null) {
            editor.putBoolean("FIRST_TIME_USER", z);
            SharedPreferences.Editor editor2 = this.sharedPrefEditor;
            if (editor2 != null) {
                editor2.apply();
            } else {
                d.f("sharedPrefEditor");
                throw null;
            }
        } else {
            d.f("sharedPrefEditor");
            throw null;
        }
    }
}
