/*
 * Binds the brand_details_component layout. bind looks up each child by ID in a fixed sequence,
 * wraps the info block and the four shimmer placeholders in their own bindings, and builds one
 * object from them. A missing view breaks out of the labeled block, and the ID last assigned names
 * it in the thrown exception. inflate creates the layout detached and routes it through the same
 * bind.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for the brand details component: logo, info, formats and other brands, each with its shimmer.
 */
public final class BrandDetailsComponentBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * A nested binding; bind fills it by calling BrandDetailsBrandInfoBinding.bind on the brand_info
   * child, which checks that block's own title and description.
   */
  public final BrandDetailsBrandInfoBinding brandInfo;

  public final SkeletonShimmerLayoutBinding brandInfoShimmer;

  public final ImageView brandLogo;

  public final FrameLayout brandLogoContainer;

  public final SkeletonShimmerLayoutBinding brandLogoShimmer;

  public final RecyclerView formats;

  public final TextView formatsHeader;

  public final SkeletonShimmerLayoutBinding formatsShimmer;

  /**
   * Wraps the other_brands view in a shimmer binding; the list of other brands itself is
   * otherBrandsContent.
   */
  public final SkeletonShimmerLayoutBinding otherBrands;

  public final RecyclerView otherBrandsContent;

  public final TextView otherBrandsHeader;

  public BrandDetailsComponentBinding(LinearLayout rootView, BrandDetailsBrandInfoBinding brandInfo, SkeletonShimmerLayoutBinding brandInfoShimmer, ImageView brandLogo, FrameLayout brandLogoContainer, SkeletonShimmerLayoutBinding brandLogoShimmer, RecyclerView formats, TextView formatsHeader, SkeletonShimmerLayoutBinding formatsShimmer, SkeletonShimmerLayoutBinding otherBrands, RecyclerView otherBrandsContent, TextView otherBrandsHeader) {
    this.rootView = rootView;
    this.brandInfo = brandInfo;
    this.brandInfoShimmer = brandInfoShimmer;
    this.brandLogo = brandLogo;
    this.brandLogoContainer = brandLogoContainer;
    this.brandLogoShimmer = brandLogoShimmer;
    this.formats = formats;
    this.formatsHeader = formatsHeader;
    this.formatsShimmer = formatsShimmer;
    this.otherBrands = otherBrands;
    this.otherBrandsContent = otherBrandsContent;
    this.otherBrandsHeader = otherBrandsHeader;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates detached so the parent gives layout params only, then adds the root itself when
   * attachToParent is true, which then needs a non-null parent.
   */
  public static BrandDetailsComponentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.brand_details_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views of brand_details_component under rootView; a missing one is reported by its resource name.
   */
  public static BrandDetailsComponentBinding bind(View rootView) {
    // Each lookup first stores its ID here, so when a check breaks out, the exception below
    // reports exactly the view that was not found.
    int id;
    missingId: {
      id = R.id.brand_info;
      View brandInfoView = ViewBindings.findChildViewById(rootView, id);
      if (brandInfoView == null) {
        break missingId;
      }
      // The nested bind runs right after its root is found, so a missing title or description
      // inside brand_info throws from that bind with the child's name, before the remaining views
      // here are checked.
      BrandDetailsBrandInfoBinding brandInfo = BrandDetailsBrandInfoBinding.bind(brandInfoView);
      id = R.id.brand_info_shimmer;
      View brandInfoShimmerView = ViewBindings.findChildViewById(rootView, id);
      if (brandInfoShimmerView == null) {
        break missingId;
      }
      // Each of the four shimmer views, brand_info_shimmer, brand_logo_shimmer, formats_shimmer
      // and other_brands, is found as a plain View and handed to SkeletonShimmerLayoutBinding.bind
      // only after its null check.
      SkeletonShimmerLayoutBinding brandInfoShimmer = SkeletonShimmerLayoutBinding.bind(brandInfoShimmerView);
      id = R.id.brand_logo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }
      id = R.id.brand_logo_container;
      FrameLayout brandLogoContainer = ViewBindings.findChildViewById(rootView, id);
      if (brandLogoContainer == null) {
        break missingId;
      }
      id = R.id.brand_logo_shimmer;
      View brandLogoShimmerView = ViewBindings.findChildViewById(rootView, id);
      if (brandLogoShimmerView == null) {
        break missingId;
      }
      SkeletonShimmerLayoutBinding brandLogoShimmer = SkeletonShimmerLayoutBinding.bind(brandLogoShimmerView);
      id = R.id.formats;
      RecyclerView formats = ViewBindings.findChildViewById(rootView, id);
      if (formats == null) {
        break missingId;
      }
      id = R.id.formats_header;
      TextView formatsHeader = ViewBindings.findChildViewById(rootView, id);
      if (formatsHeader == null) {
        break missingId;
      }
      id = R.id.formats_shimmer;
      View formatsShimmerView = ViewBindings.findChildViewById(rootView, id);
      if (formatsShimmerView == null) {
        break missingId;
      }
      SkeletonShimmerLayoutBinding formatsShimmer = SkeletonShimmerLayoutBinding.bind(formatsShimmerView);
      id = R.id.other_brands;
      View otherBrandsView = ViewBindings.findChildViewById(rootView, id);
      if (otherBrandsView == null) {
        break missingId;
      }
      SkeletonShimmerLayoutBinding otherBrands = SkeletonShimmerLayoutBinding.bind(otherBrandsView);
      id = R.id.other_brands_content;
      RecyclerView otherBrandsContent = ViewBindings.findChildViewById(rootView, id);
      if (otherBrandsContent == null) {
        break missingId;
      }
      id = R.id.other_brands_header;
      TextView otherBrandsHeader = ViewBindings.findChildViewById(rootView, id);
      if (otherBrandsHeader == null) {
        break missingId;
      }
      // Reached only if all eleven lookups succeed; the root is cast to LinearLayout, so the
      // layout root must be one.
      return new BrandDetailsComponentBinding((LinearLayout) rootView, brandInfo, brandInfoShimmer, brandLogo, brandLogoContainer, brandLogoShimmer, formats, formatsHeader, formatsShimmer, otherBrands, otherBrandsContent, otherBrandsHeader);
    }
    // Reached only through a break; for example, if formats_header is absent, id still holds
    // R.id.formats_header, that resource name ends the message, and formats_shimmer and later
    // views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
