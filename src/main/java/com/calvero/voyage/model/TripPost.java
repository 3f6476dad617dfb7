package com.calvero.voyage.model;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.calvero.voyage.R;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.store.GPS;
import com.calvero.voyage.store.MultiTime;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.store.Promo;
import com.calvero.voyage.store.Trip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@JsonObject
public class TripPost implements Parcelable {

    public enum ProductStates { None, Product, Submitted, Disapproved, ShareOnly }
    public enum FeaturedStates { None, Winner, Featured }

    public enum HomeSection {
        None,
        TalkPhoto,
        Featured,
        Recent,
        Faces,
        Following;

        public String getName(Context context) {
            int resId;
            switch(this) {
                case TalkPhoto:
                    resId = R.string.talkPhoto;
                    break;
                case Recent:
                    resId = R.string.recent;
                    break;
                case Faces:
                    resId = R.string.faces;
                    break;
                case Following:
                    resId = R.string.menu_following;
                    break;
                default:
                    resId = R.string.featured;

            }
            return context.getString(resId);
        }
    }

    //JSON input values
    @JsonField
    public int MemberID;
    @JsonField
    public int ProductLineID;
    @JsonField
    public int PropertyID;
    @JsonField
    public int PromoID;
    @JsonField
    public double Latitude;
    @JsonField
    public double Longitude;
    @JsonField
    public float Radius;
    @JsonField
    public String Visibility;
    @JsonField
    public String FirstName;
    @JsonField
    public String LastName;
    @JsonField
    public String Handle;
    @JsonField
    public String ThumbnailHref;
    @JsonField
    public String TileMaintainAspectHref;
    @JsonField
    public String ImageHref;
    @JsonField
    public String Created;
    @JsonField
    public String Modified;
    @JsonField
    public String PostHref;
    @JsonField
    public String Caption;
    @JsonField
    public String Description;
    @JsonField
    public String Tags;
    @JsonField
    public boolean IsPost;
    @JsonField
    public String PostType;
    @JsonField
    public String TripName;
    @JsonField
    public String MainImage;
    @JsonField
    public String VideoHref;
    public ArrayList<Product> Products;
    @JsonField
    public String LocationName;
    @JsonField
    public int ImageWidth;
    @JsonField
    public int ImageHeight;
    @JsonField
    public double Markup;
    @JsonField
    public String ProductStateString;
    @JsonField
    public String FeaturedStatusString;
    @JsonField
    public String MemberThumbnailHref;
    @JsonField
    public boolean IsExactMatch;
    @JsonField
    public long CommentCount;
    @JsonField
    public long FavoriteCount;
    @JsonField
    public int LoungeCount;
    @JsonField
    public int ContestID;
    @JsonField
    public String CategoryName;

    public void setProducts(ArrayList<Product> products){
        Products = products;
    }

    private ProductLine productLine;

    public ProductLine getProductLine() {
        return productLine;
    }

    public void setProductLine(ProductLine productLine){
        this.productLine = productLine;
        setProducts(productLine.getProducts());
    }


    public String getCategoryName() {
        return CategoryName;
    }


    public int getProductLineID() {
        return ProductLineID;
    }

    public void setProductLineID(int productLineID) {
        ProductLineID = productLineID;
    }

    //Transient values
    public transient boolean IsUri; //Set to true if Uri
    public transient boolean IsModified;
    private transient boolean IsFilePath; //Needs to be handled differently
    public  boolean IsLocal; //If it doesn't originate from cloud

    public String getFirstName() {
        return FirstName;
    }


    public String getLastName() {
        return LastName;
    }



    public String getHandle() {
        return Handle;
    }

    public String getFullName() {
        if (TextUtils.isEmpty(FirstName) && TextUtils.isEmpty(LastName)) {
            return Handle;
        }
        return ((FirstName == null ? "" : FirstName) + " " + (LastName == null ? "" : LastName)).trim();
    }

    public String getCaption() {
        return Caption;
    }

    //Strips characters outside the Basic Multilingual Plane
    public void setCaptionForceTo3Bytes(String caption) {
        if (!TextUtils.isEmpty(caption)) {
            Caption = caption.replaceAll("[^\\u0000-\\uFFFF]", "");
        } else {
            Caption = caption;
        }
    }

    public String getDescription() {
        return Description;
    }

    public void setDescriptionForceTo3Bytes(String description) {
        if (!TextUtils.isEmpty(description)) {
            Description = description.replaceAll("[^\\u0000-\\uFFFF]", "");
        } else {
            Description = description;
        }
    }

    public String getTags() {
        return Tags;
    }

    public void setTagsForceTo3Bytes(String tags) {
        if (!TextUtils.isEmpty(tags)) {
            Tags = tags.replaceAll("[^\\u0000-\\uFFFF]", "");
        } else {
            Tags = tags;
        }
    }

    public void addTags(String tags) {
        if (!TextUtils.isEmpty(Tags)) {
            Tags = Tags + "," + tags;
        } else {
            Tags = tags;
        }
    }

    public HomeSection getHomeSection() {
        HomeSection homeSection;
        try {
            homeSection = HomeSection.valueOf(LocationName);
        } catch (Exception e) {
            homeSection = HomeSection.None;
        }
        return homeSection;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setMarkup(double markup) {
        Markup = markup;
    }

    public int getMarkupAsInt() {
        return (int) Math.round(Markup * 100);
    }

    public int getPromoID() {
        return PromoID;
    }

    public int getPropertyID() {
        return PropertyID;
    }

    public String getProductStateString() {
        return ProductStateString;
    }

    public Post.PostTypes getPostType() {
        Post.PostTypes postType;
        try {
            postType = TextUtils.isEmpty(PostType) ? Post.PostTypes.None : Post.PostTypes.valueOf(PostType);
        } catch (Exception e) {
            postType = Post.PostTypes.None;
        }
        return postType;
    }

    public ProductStates getProductState() {
        ProductStates productState;
        try {
            productState = TextUtils.isEmpty(ProductStateString) ? ProductStates.None : ProductStates.valueOf(ProductStateString);
        } catch (Exception e) {
            productState = ProductStates.None;
        }
        return productState;
    }

    public void setCommentCountText(TextView textView) {
        if (getCommentCount() > 99) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("99+");
        } else if (getCommentCount() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(getCommentCount()));
        }
    }

    public void setFavoriteCountText(TextView textView) {
        if (getFavoriteCount() > 99) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("99+");
        } else if (getFavoriteCount() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(getFavoriteCount()));
        }
    }

    public void setLoungeCount(int loungeCount) {
        LoungeCount = loungeCount;
    }

    public void setLoungeCountText(TextView textView) {
        if (getLoungeCount() > 99) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("99+");
        } else if (getLoungeCount() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(getLoungeCount()));
        }
    }

    public int getContestID() {
        return ContestID;
    }

    public void setContestID(int contestID) {
        ContestID = contestID;
    }

    public void setProductStateString(String productStateString) {
        ProductStateString = productStateString;
    }

    public boolean isFeatured() {
        return getFeaturedState() == FeaturedStates.Featured;
    }

    public boolean isPhotopiaProduct() {
        return isShareOnly() || isProduct();
    }

    public boolean isProduct() {
        return getProductState() == ProductStates.Product;
    }

    public boolean isShareOnly() {
        return getProductState() == ProductStates.ShareOnly;
    }

    public boolean isWinner() {
        return getFeaturedState() == FeaturedStates.Winner;
    }

    public FeaturedStates getFeaturedState() {
        if (TextUtils.isEmpty(FeaturedStatusString)) {
            return FeaturedStates.None;
        } else {
            FeaturedStates featuredState;
            try {
                featuredState = FeaturedStates.valueOf(FeaturedStatusString);
            } catch (Exception e) {
                featuredState = FeaturedStates.None;
            }
            return featuredState;
        }
    }

    public Uri getImageUri() {
        return Uri.parse(ImageHref);
    }

    public boolean hasFilePath() {
        return !TextUtils.isEmpty(ImageHref) ? IsFilePath : false;
    }

    public boolean hasUri() {
        return IsUri && !TextUtils.isEmpty(ImageHref);
    }

    public String getOriginalHref() {
        return ImageHref;
    }

    public String getImageHref() {
        return convertHref();
    }

    private void setImageHrefCheckLocal(String imageHref) {
        ImageHref = imageHref;
        if (!TextUtils.isEmpty(imageHref)) {
            if (!ImageHref.startsWith("http")) {
                IsLocal = true;
                if (ImageHref.startsWith("file")) {
                    IsFilePath = true;
                    IsUri = false;
                }
            }
        }
    }

    public float calculateAspectRatio() {
        float aspectRatio;
        if (ImageWidth == 0) {
            aspectRatio = 1;
        } else if (ImageWidth < ImageHeight) {
            aspectRatio = ImageHeight / (float) ImageWidth;
        } else {
            aspectRatio = ImageWidth / (float) ImageHeight;
        }
        return aspectRatio;
    }

    //Convert ImageHref so that it uses "DownloadOpenMedia" instead of "DownloadMedia"
    private String convertHref() {
        if (!TextUtils.isEmpty(ImageHref) && ImageHref.contains("/Profile.svc/DownloadMedia/")) {
            String replaceStr = "DownloadOpenMedia";
            return new StringBuilder(ImageHref.replace("DownloadMedia", replaceStr)).append("/").append("OPEN_MEDIA_KEY_PLACEHOLDER").toString();
        }
        return ImageHref;
    }

    public String getVideoHref() {
        if (!TextUtils.isEmpty(VideoHref)) {
            return VideoHref;
        } else if(productLine != null){
            return productLine.getVideoHref();
        }
        return null;
    }

        public void setImageHref(String imageHref) {
            ImageHref = imageHref;
        }

        public void setImageUri(Uri uri) {
            ImageHref = uri.toString();
            IsUri = true;
        }

        //If you have a file path then use this to set it
        public void setImageHrefAsFilePath(String imageHref) {
            ImageHref = imageHref;
            IsUri = false;
            IsFilePath = true;
        }

    //Return null if doesn't have one
    public String getThumbnailHref() {
        return ThumbnailHref;
    }

        public String getTripName() {
            return TripName;
        }

        public String getTileMaintainAspectHref() {
            return TileMaintainAspectHref;
        }

        public boolean isExactMatch() {
            return IsExactMatch;
        }

        public void setExactMatch(boolean exactMatch) {
            IsExactMatch = exactMatch;
        }

        public long getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(long commentCount) {
            CommentCount = commentCount;
        }

        public long getFavoriteCount() {
            return FavoriteCount;
        }

        public void setFavoriteCount(long favoriteCount) {
            FavoriteCount = favoriteCount;
        }

        public int getLoungeCount() {
            return LoungeCount;
        }

        @Nullable
        public String getMemberThumbnailHref() {
            return MemberThumbnailHref;
        }

        public ImagePost getImagePost() {
            ImagePost imagePost = new ImagePost();
            imagePost.setMemberID(MemberID);
            imagePost.setPropertyID(PropertyID);
            imagePost.setMemberName(getFullName());
            imagePost.setTileMaintainAspectHref(getTileMaintainAspectHref());
            imagePost.setCaption(getCaption());
            imagePost.setDescription(getDescription());
            return imagePost;
        }

        public int[] getImageDimensions() {
            return new int[]{ImageWidth, ImageHeight};
        }

        public boolean isPanorama(){
            int[] dimensions  = getImageDimensions();
            float aspectRatio = dimensions[1] > 0 ?
                    (float)dimensions[0] / (float)dimensions[1] :
                    0.0f;

            return aspectRatio >= 2.0f;

        }

        public boolean isPortrait() {
            int[] dimensions = getImageDimensions();

             return (dimensions[0] == 0) ? true : (dimensions[0] < dimensions[1]);
        }

        public boolean isSquare() {
            int[] dimensions = getImageDimensions();

            return (dimensions[0] == 0) ? true : (dimensions[0] == dimensions[1]);
        }

        public ArrayList<Product> getProducts() {
            return Products;
        }

        //Checks if image is set for discount
        public boolean isDiscounted(@NonNull Product defaultProduct) {
            return getPromoID() != 0 && (getRetailPrice(defaultProduct).compareTo(defaultProduct.getRetailPrice()) == -1 ? true : false);
        }

        //Wholesale price of photo (without markup or promo)
        public BigDecimal getWholesalePrice(Product defaultProduct) {
            return defaultProduct.getRetailPrice();
        }

        //Retail price of photo (includes markup and promo)
        public BigDecimal getRetailPrice(Product defaultProduct) {

            BigDecimal retailPrice = defaultProduct.getRetailPrice();

            //Update markup
            if (Markup != 0) {
                retailPrice = retailPrice.add(retailPrice.multiply(BigDecimal.valueOf(Markup)));
            }

            //Update promo
            if (getPromoID() != 0 && hasProducts()) { //Make sure there is a product set
                Promo promo = getPromo();
                if (promo != null) {
                    double discount = promo.getDiscount();
                    if (discount != 0) { //Just in case...
                        //Apply discount
                        retailPrice = BigDecimal.valueOf(retailPrice.movePointRight(2).doubleValue() * discount).movePointLeft(2);
                    }
                }
            }
            return retailPrice;
        }

        public Promo getPromo() {
            return Promo.getPromo(getPromoID());
        }

        @Override
        public String toString() {
            return IsPost ?
                            "MemberID:"+ String.valueOf(MemberID) +
                            " PropertyID:"+ String.valueOf(PropertyID) +
                            " ProductStateString:" + ProductStateString +
                            " FeaturedStatusString:" + FeaturedStatusString +
                            " Caption:" + Caption +
                            " Description:" +
                            Description +
                            " LatLon:" + String.valueOf(Latitude)+","+String.valueOf(Longitude) +
                            " ThumbnailHref:"+ ThumbnailHref +
                            " ImageHref:" +
                            ImageHref +
                            " Created:" + Created:
                            "GPS: LatLon:" + String.valueOf(Latitude)+","+String.valueOf(Longitude) +
                            " Created:" + Created;
        }

        @Override
        public boolean equals( Object post){
            TripPost checkPost = (TripPost)post;
            if(checkPost != null){
                if(checkPost.IsLocal){
                    if(IsLocal &&
                            ((BitmapHandler.equalGoogleContentProviderFiles(checkPost.ImageHref, ImageHref)) ||
                                    (checkPost.ImageHref.equals(ImageHref))))
                        return  true;
                }else{
                    //Check propertyID, created, and modified
                    if(checkPost.PropertyID == PropertyID){
                        if (!(( TextUtils.isEmpty(Created) &&  TextUtils.isEmpty(checkPost.Created)) ||
                                    (!TextUtils.isEmpty(Created) && !TextUtils.isEmpty(checkPost.Created)
                                            && checkPost.Created.equals(Created))))
                            return false;

                        if (!((TextUtils.isEmpty(Modified) &&  TextUtils.isEmpty(checkPost.Modified)) ||
                                (!TextUtils.isEmpty(Modified) && !TextUtils.isEmpty(checkPost.Modified)
                                        && checkPost.Modified.equals(Modified))))
                            return  false;

                        return true;
                    }
                }
            }
            return  false;
        }

        public TripPost() {
        }

        public TripPost(Uri uri){
            IsUri = true;
            IsLocal = true;
            IsFilePath = false;
            ImageHref = uri.toString();
        }


        public TripPost(String imageFilePath, boolean isFilePath){
            IsFilePath = true;
            IsLocal = true;
            IsUri = false;
            ImageHref = imageFilePath;
        }

        public TripPost(String imageFilePath, int imageWidth, int imageHeight){
            IsFilePath = true;
            IsLocal = true;
            IsUri = false;
            ImageHref = imageFilePath;
            ImageHeight = imageHeight;
            ImageWidth = imageWidth;
        }

        public TripPost(Trip trip, Post post) {
            IsPost = true;
            PropertyID = post.getPropertyID();
            MemberID = post.getMemberID();
            Latitude = post.getLatitude();
            Longitude = post.getLongitude();
            Radius = post.getRadius();
            String TripVisibility = trip.getVisibility();
            Visibility = TripVisibility;
            setImageHrefCheckLocal(post.getImagePath());
            Created = post.getCreatedAsLocalString();
            Caption = post.getCaption();
            Description = post.getDescription();
            PostType = post.getPostType().toString();
            LocationName = trip.getLocationName();
            VideoHref = post.getVideoHref();
            IsExactMatch = post.isExactMatch();
        }

        //From post table only
        private TripPost(Post post) {
            IsPost = true;
            MemberID = post.getMemberID();
            Latitude = post.getLatitude();
            Longitude = post.getLongitude();
            Radius = post.getRadius();
            ImageHref = post.getImagePath();
            Created = post.getCreatedAsLocalString();
            Caption = post.getCaption();
            Description = post.getDescription();
            PostType = post.getPostType().toString();
            PropertyID = post.getPropertyID();
            TripName = post.getTripName();
            LocationName = post.getLocationName();
            VideoHref = post.getVideoHref();
            IsExactMatch = post.isExactMatch();
        }

        //From Gps table only
        private TripPost(GPS gps) {
            IsPost = false;
            Latitude = gps.getLatitude();
            Longitude = gps.getLongitude();
            Created = gps.getCreatedAsLocalString();
        }

    public String getCreatedAsLocalMDY() {
        MultiTime multiTime = new MultiTime();
        multiTime.set(Created, "E, MMMM d, yyyy h:mm a");
        return multiTime.getLocalDateTimeString(MultiTime.DisplayFormats.MonthDayYear);
    }

    public String getCreatedAsLocalString() {
        MultiTime multiTime = new MultiTime();
        multiTime.set(Created, "E, MMMM d, yyyy h:mm a");
        return multiTime.getLocalDateTimeString(MultiTime.DisplayFormats.ReadableDateTime);
    }

    public static ArrayList<TripPost> createGPSAndPostsForTrip(Trip trip) {
        ArrayList<TripPost> tripPosts = new ArrayList<TripPost>();
        // Add gps
        ArrayList<GPS> gpsArray = GPS.getGPSForTrip(trip.getTripID());
        for (GPS gps : gpsArray) {
            TripPost tripPost = new TripPost(gps);
            tripPosts.add(tripPost);
        }

        // Add posts to gps array
        ArrayList<TripPost> postArray = TripPost.getPostsForTrip(trip);
        tripPosts.addAll(postArray);

        // Sort all gps by created
        Collections.sort(tripPosts, new Comparator<TripPost>() {
            @Override
            public int compare(TripPost tp1, TripPost tp2) {
                MultiTime tp1MultiTime = new MultiTime();
                tp1MultiTime.set(tp1.Created, "E, MMMM d, yyyy h:mm a");
                MultiTime tp2MultiTime = new MultiTime();
                tp2MultiTime.set(tp2.Created, "E, MMMM d, yyyy h:mm a");
                return tp1MultiTime.equals(tp2MultiTime) ? 0 : tp1MultiTime.before(tp2MultiTime) ? -1 : 1;
            }
        });
        return tripPosts;
    }

    public static ArrayList<TripPost> getFavorites() {
        //Get all posts
        ArrayList<Post> postArray = Post.getFavorites();

        //Convert to trip post array
        ArrayList<TripPost> tripPosts = new ArrayList<TripPost>();
        for (Post post : postArray) {
            TripPost tripPost = new TripPost(post);
            tripPosts.add(tripPost);
        }
        return tripPosts;
    }

    public static ArrayList<TripPost> getPostsForTrip(Trip trip) {
        //Get all posts
        ArrayList<Post> postArray = Post.getPosts(trip);

        //Convert to trip post array
        ArrayList<TripPost> tripPosts = new ArrayList<TripPost>();
        for (Post post : postArray) {
            TripPost tripPost = new TripPost(trip, post);
            if(trip.isTripRunning())
                tripPost.IsLocal = true;
            tripPosts.add(tripPost);
        }
        return tripPosts;
    }

    public static ArrayList<TripPost> getAllPosts(ArrayList<TripPost> tripPosts) {
        ArrayList<TripPost> posts = new ArrayList<TripPost>();
        if (tripPosts != null) {
            for (TripPost tripPost : tripPosts) {
                if (tripPost.IsPost) {
                    posts.add(tripPost);
                }
            }
        }
        return posts;
    }

    public static ArrayList<TripPost> getAllPostsWithImages(List<TripPost> tripPosts) {
        ArrayList<TripPost> posts = new ArrayList<TripPost>();
        if (tripPosts != null) {
            for (TripPost tripPost : tripPosts) {
                if (tripPost.IsPost && !TextUtils.isEmpty(tripPost.ImageHref)) {
                    posts.add(tripPost);
                }
            }
        }
        return posts;
    }

    public Location getLocation(){
        if(Latitude == 0.0d && Longitude == 0.0d)
            return null;

        Location location = new Location("gps");
        location.setLatitude(Latitude);
        location.setLongitude(Longitude);
        return location;
    }

    public boolean hasGPS() {
        return Latitude != 0.0d || Longitude != 0.0d;
    }

    public static boolean hasLocations(ArrayList<TripPost> tripPosts){
        for (TripPost tripPost : tripPosts) {
            if (tripPost.hasGPS())
                return true;
        }
        return false;
    }

    public static boolean hasPost(ArrayList<TripPost> tripPosts){
        for (TripPost tripPost : tripPosts) {
            if (tripPost.IsPost)
                return  true;
        }
        return false;
    }

    public boolean hasProducts() {
        return !(Products == null || Products.isEmpty());
    }

    ///////////////////Used as a parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(MemberID);
        out.writeInt(ProductLineID);
        out.writeInt(PropertyID);
        out.writeInt(PromoID);
        out.writeDouble(Latitude);
        out.writeDouble(Longitude);
        out.writeFloat(Radius);
        out.writeString(Visibility);
        out.writeString(FirstName);
        out.writeString(LastName);
        out.writeString(Handle);
        out.writeString(ThumbnailHref);
        out.writeString(TileMaintainAspectHref);
        out.writeString(ImageHref);
        out.writeString(Created);
        out.writeString(Modified);
        out.writeString(PostHref);
        out.writeString(Caption);
        out.writeString(Description);
        out.writeString(Tags);
        out.writeInt(IsPost ? 1 : 0);
        out.writeString(PostType);
        out.writeInt(IsLocal  ? 1 : 0);
        out.writeString(TripName);
        out.writeString(MainImage);
        out.writeString(VideoHref);
        out.writeTypedList(getProducts());
        out.writeInt(IsUri  ? 1 : 0);
        out.writeInt(IsFilePath ? 1 : 0);
        out.writeParcelable(productLine, flags);
        out.writeString(LocationName);
        out.writeInt(ImageWidth);
        out.writeInt(ImageHeight);
        out.writeDouble(Markup);
        out.writeString(ProductStateString);
        out.writeString(FeaturedStatusString);
        out.writeString(MemberThumbnailHref);
        out.writeInt(IsExactMatch ? 1 : 0);
        out.writeLong(CommentCount);
        out.writeLong(FavoriteCount);
        out.writeInt(LoungeCount);
        out.writeInt(ContestID);
        out.writeString(CategoryName);
    }

    public static final Parcelable.Creator<TripPost> CREATOR
            = new Parcelable.Creator<TripPost>() {
        @Override
        public TripPost createFromParcel(Parcel in) {
            return new TripPost(in);
        }

        @Override
        public TripPost[] newArray(int size) {
            return new TripPost[size];
        }
    };

    // constructor that takes a Parcel and gives you an object populated with its values
    private TripPost(Parcel in) {
        MemberID = in.readInt();
        ProductLineID = in.readInt();
        PropertyID = in.readInt();
        PromoID = in.readInt();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Radius = in.readFloat();
        Visibility = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        Handle = in.readString();
        ThumbnailHref = in.readString();
        TileMaintainAspectHref = in.readString();
        ImageHref = in.readString();
        Created = in.readString();
        Modified = in.readString();
        PostHref = in.readString();
        Caption = in.readString();
        Description = in.readString();
        Tags = in.readString();
        IsPost = in.readInt() == 1;
        PostType = in.readString();
        IsLocal = in.readInt() == 1;
        TripName = in.readString();
        MainImage = in.readString();
        VideoHref = in.readString();
        Products = new ArrayList<>();
        in.readTypedList(Products, Product.CREATOR);
        IsUri  = in.readInt() == 1;
        IsFilePath  = in.readInt() == 1;
        productLine = in.readParcelable(ProductLine.class.getClassLoader());
        LocationName = in.readString();
        ImageWidth = in.readInt();
        ImageHeight = in.readInt();
        Markup = in.readDouble();
        ProductStateString = in.readString();
        FeaturedStatusString = in.readString();
        MemberThumbnailHref = in.readString();
        IsExactMatch = in.readInt() == 1;
        CommentCount = in.readLong();
        FavoriteCount = in.readLong();
        LoungeCount = in.readInt();
        ContestID = in.readInt();
        CategoryName = in.readString();
    }

}
