/*
 * Shows one page of a tutorial whose page number comes in through the fragment arguments.
 * newInstance stores the page in a Bundle, onCreate reads it into pageNumber, and onCreateView,
 * which runs after onCreate, uses it to pick a main image, a page icon and a text. Pages 4 and 5
 * put the icon and text in the bottom block and every other page uses the top block, while the
 * unused block stays hidden.
 */
package com.lanrara.nswallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

public final class TutorialFragment extends Fragment {

    /**
     * Zero-based page index read in onCreate; pages 0 to 5 have their own content and any other
     * value falls back to page 0's.
     */
    int pageNumber;

    /**
     * Pages are built through this factory so the number survives re-creation, because the system
     * restores the arguments Bundle but rebuilds the fragment with the no-arg constructor.
     */
    public static TutorialFragment newInstance(int page) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate(Bundle). A mismatched key reads as 0 and
        // shows the first page.
        args.putInt("arg_page_number", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the root of the XML are not resolved
        // against container.
        View rl = inflater.inflate(R.layout.tutorial_fragment, null);

        // Declare UI components
        ImageView image = (ImageView) rl.findViewById(R.id.image);
        LinearLayout lnrField1 = (LinearLayout) rl.findViewById(R.id.LinearTutorialFieldTop);
        LinearLayout lnrField2 = (LinearLayout) rl.findViewById(R.id.LinearTutorialFieldBottom);
        ImageView imgRome1 = (ImageView) rl.findViewById(R.id.imageTutorialRomeTop);
        TextView txtField1 = (TextView) rl.findViewById(R.id.textTutorialFieldTop);
        ImageView imgRome2 = (ImageView) rl.findViewById(R.id.imageTutorialRomeBottom);
        TextView txtField2 = (TextView) rl.findViewById(R.id.textTutorialFieldBottom);

        // Collapse both the text and picture layouts
        lnrField1.setVisibility(View.GONE);
        lnrField2.setVisibility(View.GONE);

        // Pages 4 and 5 use the bottom layout
        boolean isOnBottomLayout = (pageNumber == 4 || pageNumber == 5);

        // Show only the layout used by this page
        if (isOnBottomLayout) {
            lnrField2.setVisibility(View.VISIBLE);
        } else {
            lnrField1.setVisibility(View.VISIBLE);
        }

        // Each of these is set in every switch branch, including default, so all are assigned
        // before use below.
        int imageGalleryId;
        int imageRomeId;
        int textId;

        // Determine which images and text to set
        switch (pageNumber) {
            case 0:
                imageGalleryId = R.drawable.tutorial1;
                imageRomeId = R.drawable.rome1;
                textId = R.string.nsw_tutorial_text1;
                break;
            case 1:
                imageGalleryId = R.drawable.tutorial2;
                imageRomeId = R.drawable.rome2;
                textId = R.string.nsw_tutorial_text2;
                break;
            case 2:
                imageGalleryId = R.drawable.tutorial3;
                imageRomeId = R.drawable.rome3;
                textId = R.string.nsw_tutorial_text3;
                break;
            case 3:
                imageGalleryId = R.drawable.tutorial4;
                imageRomeId = R.drawable.rome4;
                textId = R.string.nsw_tutorial_text4;
                break;
            case 4:
                imageGalleryId = R.drawable.tutorial5;
                imageRomeId = R.drawable.rome5;
                textId = R.string.nsw_tutorial_text5;
                break;
            // Example: page 5 picks tutorial6, rome6 and the sixth text, and since
            // isOnBottomLayout is true they are placed in the bottom block.
            case 5:
                imageGalleryId = R.drawable.tutorial6;
                imageRomeId = R.drawable.rome6;
                textId = R.string.nsw_tutorial_text6;
                break;
            // A page such as 7 gets page 0's content, shown in the top block, since only 4 and 5
            // choose the bottom one.
            default:
                imageGalleryId = R.drawable.tutorial1;
                imageRomeId = R.drawable.rome1;
                textId = R.string.nsw_tutorial_text1;
                break;
        }

        // Set the main image, if the view exists
        if (image != null) {
            image.setImageResource(imageGalleryId);
        }

        // Set the page icon and tutorial text, if the views exist
        if (isOnBottomLayout) {
            // Only the block made visible above is filled; the hidden block keeps whatever the
            // layout gives it.
            if (imgRome2 != null) {
                imgRome2.setImageResource(imageRomeId);
            }
            if (txtField2 != null) {
                txtField2.setText(textId);
            }
        } else {
            if (imgRome1 != null) {
                imgRome1.setImageResource(imageRomeId);
            }
            if (txtField1 != null) {
                txtField1.setText(textId);
            }
        }

        return rl;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageNumber must be set here, before onCreateView reads it. getArguments() is null for a
        // fragment built without newInstance, and a missing key reads as 0.
        pageNumber = getArguments().getInt("arg_page_number");
    }

}
