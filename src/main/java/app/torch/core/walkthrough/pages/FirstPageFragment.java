/*
 * A walk-through page whose view is inflated from fragment_first_page; it adds no behaviour of its
 * own.
 */
package app.torch.core.walkthrough.pages;

import androidx.fragment.app.Fragment;

import com.draletra.torchapp.R;

public final class FirstPageFragment extends Fragment {
    public FirstPageFragment() {
        super(R.layout.fragment_first_page);
    }
}
