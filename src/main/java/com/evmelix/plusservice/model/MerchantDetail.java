/*
 * Wraps a status int and one Merchant, whose fields describe a merchant's contact details,
 * category, rating, location, and lists of timetable entries, coupons, images and loyalty info.
 * Merchant is a non-static inner class, so each instance needs an enclosing MerchantDetail. Its
 * setters mostly store values unchanged. The exceptions are the coordinate setters, which parse
 * strings, and the list setters, which replace null with an empty list.
 */
package com.evmelix.plusservice.model;

import java.util.ArrayList;
import java.util.List;

public class MerchantDetail {
    public int status;
    public Merchant merchant;

    public class Merchant{
        public String address;
        public long id;
        public String name;
        public String description;
        public String url;
        public String category__name;
        public int category_id;
        public int loyalty;
        /**
         * Boxed Doubles stay null until assigned. Their setters take Strings and convert them.
         */
        public Double longitude;
        public Double latitude;
        public float star;
        public int review_user_count;
        public String phone;
        public String email;
        public List<TimeTableModel> timetable;
        /**
         * Holds CouponModel entries, the same type listed by CouponListModel.
         */
        public List<CouponModel> coupons;
        public List<ServiceMerchantModel.Image> images;
        public List<LoyaltyModel> loyalty_info;
        /**
         * Kept as a String, unlike the numeric merchant and category ids.
         */
        public String membership_card_id;
        public String parent__name;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCategory__name() {
            return category__name;
        }

        public void setCategory__name(String category__name) {
            this.category__name = category__name;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public int getLoyalty() {
            return loyalty;
        }

        public void setLoyalty(int loyalty) {
            this.loyalty = loyalty;
        }

        public Double getLongitude() {
            return longitude;
        }

        /**
         * Takes a String but stores a Double: "47.5" becomes 47.5, null becomes 0.0, and text that
         * is not a number makes Double.parseDouble throw NumberFormatException.
         */
        public void setLongitude(String longitude) {
            if(longitude != null) {
                this.longitude = Double.parseDouble(longitude);
            }else {
                this.longitude = 0.0;
            }
        }

        public Double getLatitude() {
            return latitude;
        }

        /**
         * Same rule as setLongitude. Null stores 0.0, so once this setter has run a missing
         * latitude reads back as 0.0 rather than null.
         */
        public void setLatitude(String latitude) {
            if(latitude != null) {
                this.latitude = Double.parseDouble(latitude);
            }else {
                this.latitude = 0.0;
            }
        }

        public float getStar() {
            return star;
        }

        public void setStar(float star) {
            this.star = star;
        }

        public int getReview_user_count() {
            return review_user_count;
        }

        public void setReview_user_count(int review_user_count) {
            this.review_user_count = review_user_count;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public List<TimeTableModel> getTimetable() {
            return timetable;
        }

        public void setTimetable(List<TimeTableModel> timetable) {
            // Null is replaced with a new empty ArrayList, so getTimetable never returns null
            // after this runs. A non-null list is stored as given, not copied, so later edits to
            // it show through here.
            this.timetable = (timetable == null) ? new ArrayList<TimeTableModel>() : timetable;
        }

        public List<CouponModel> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<CouponModel> coupons) {
            // Same null-to-empty rule as setTimetable.
            this.coupons = (coupons == null) ? new ArrayList<CouponModel>() : coupons;
        }

        public List<ServiceMerchantModel.Image> getImages() {
            return images;
        }

        public void setImages(List<ServiceMerchantModel.Image> images) {
            // Same null-to-empty rule as setTimetable.
            this.images = (images == null) ? new ArrayList<ServiceMerchantModel.Image>() : images;
        }

        public List<LoyaltyModel> getLoyalty_info() {
            return loyalty_info;
        }

        public void setLoyalty_info(List<LoyaltyModel> loyalty_info) {
            // Same null-to-empty rule as setTimetable.
            this.loyalty_info = (loyalty_info == null) ? new ArrayList<LoyaltyModel>() : loyalty_info;
        }

        public String getMembership_card_id() {
            return membership_card_id;
        }

        public void setMembership_card_id(String membership_card_id) {
            this.membership_card_id = membership_card_id;
        }

        public String getParent__name() {
            return parent__name;
        }

        public void setParent__name(String parent__name) {
            this.parent__name = parent__name;
        }
    }

}
