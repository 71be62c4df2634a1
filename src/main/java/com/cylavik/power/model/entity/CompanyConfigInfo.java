/*
 * Carries one company configuration tree between Android components as a Parcelable. writeToParcel
 * passes company_config to Parcel.writeValue, the protected constructor reads it back with
 * readValue and casts it, and CREATOR is how the platform reaches that constructor, so the write
 * and the read must stay symmetric. Inside this class the name CompanyConfigBean means the nested
 * class, which shadows the top-level class of that name in this package. The car_img and card_img
 * branches use separate class families with identical fields, so an object from one branch can't
 * be assigned to the other's types.
 */
package com.cylavik.power.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CompanyConfigInfo implements Parcelable {

    /**
     * Typed as the nested CompanyConfigInfo.CompanyConfigBean declared below, not the top-level
     * CompanyConfigBean, so an instance of that top-level class can't be stored here or cast from
     * the parcel.
     */
    private CompanyConfigBean company_config;

    public CompanyConfigBean getCompany_config() {
        return company_config;
    }

    public void setCompany_config(CompanyConfigBean company_config) {
        this.company_config = company_config;
    }

    /**
     * The nested beans are Serializable, so the whole tree crosses a parcel as one value. Each
     * getter returns null when its field was never set. A lookup such as photo_config, then
     * car_img or card_img, then info, then album or photo, then enable needs a null check at every
     * step. company_id is an int and defaults to 0; all the other leaf values are Strings.
     */
    public static class CompanyConfigBean implements Serializable {

        private int company_id;
        private String combo_type;
        private String combo_version;
        private PhotoConfigBean photo_config;
        private String config_version;

        public int getCompany_id() {
            return company_id;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public String getCombo_type() {
            return combo_type;
        }

        public void setCombo_type(String combo_type) {
            this.combo_type = combo_type;
        }

        public String getCombo_version() {
            return combo_version;
        }

        public void setCombo_version(String combo_version) {
            this.combo_version = combo_version;
        }

        public PhotoConfigBean getPhoto_config() {
            return photo_config;
        }

        public void setPhoto_config(PhotoConfigBean photo_config) {
            this.photo_config = photo_config;
        }

        public String getConfig_version() {
            return config_version;
        }

        public void setConfig_version(String config_version) {
            this.config_version = config_version;
        }

        /**
         * Splits image settings into a car_img branch and a card_img branch; either may be null
         * independently, and each branch's info holds an album entry and a photo entry.
         */
        public static class PhotoConfigBean implements Serializable {

            private CarImgBean car_img;
            private CardImgBean card_img;

            public CarImgBean getCar_img() {
                return car_img;
            }

            public void setCar_img(CarImgBean car_img) {
                this.car_img = car_img;
            }

            public CardImgBean getCard_img() {
                return card_img;
            }

            public void setCard_img(CardImgBean card_img) {
                this.card_img = card_img;
            }

            /**
             * name labels this branch, and info holds its album and photo entries, both of which
             * carry a collection_type and an enable String.
             */
            public static class CarImgBean implements Serializable {

                private String name;
                private InfoBean info;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public InfoBean getInfo() {
                    return info;
                }

                public void setInfo(InfoBean info) {
                    this.info = info;
                }

                public static class InfoBean implements Serializable {

                    private AlbumBean album;
                    private PhotoBean photo;

                    public AlbumBean getAlbum() {
                        return album;
                    }

                    public void setAlbum(AlbumBean album) {
                        this.album = album;
                    }

                    public PhotoBean getPhoto() {
                        return photo;
                    }

                    public void setPhoto(PhotoBean photo) {
                        this.photo = photo;
                    }

                    /**
                     * enable and collection_type are Strings rather than booleans or enums, so
                     * callers compare text; no accepted values are fixed here, and each is null
                     * when never set.
                     */
                    public static class PhotoBean implements Serializable {

                        private String collection_type;
                        private String enable;

                        public String getCollection_type() {
                            return collection_type;
                        }

                        public void setCollection_type(String collection_type) {
                            this.collection_type = collection_type;
                        }

                        public String getEnable() {
                            return enable;
                        }

                        public void setEnable(String enable) {
                            this.enable = enable;
                        }
                    }

                    public static class AlbumBean implements Serializable {

                        private String collection_type;
                        private String enable;

                        public String getCollection_type() {
                            return collection_type;
                        }

                        public void setCollection_type(String collection_type) {
                            this.collection_type = collection_type;
                        }

                        public String getEnable() {
                            return enable;
                        }

                        public void setEnable(String enable) {
                            this.enable = enable;
                        }
                    }
                }
            }

            /**
             * Same shape as CarImgBean, but its info is typed with the X-suffixed classes, which
             * are separate types that just repeat the same fields.
             */
            public static class CardImgBean implements Serializable {

                private String name;
                private InfoBeanX info;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public InfoBeanX getInfo() {
                    return info;
                }

                public void setInfo(InfoBeanX info) {
                    this.info = info;
                }

                /**
                 * Mirrors CarImgBean.InfoBean field for field; keep the two in step when a field
                 * is added, since nothing here links them.
                 */
                public static class InfoBeanX implements Serializable {

                    private AlbumBeanX album;
                    private PhotoBeanX photo;

                    public AlbumBeanX getAlbum() {
                        return album;
                    }

                    public void setAlbum(AlbumBeanX album) {
                        this.album = album;
                    }

                    public PhotoBeanX getPhoto() {
                        return photo;
                    }

                    public void setPhoto(PhotoBeanX photo) {
                        this.photo = photo;
                    }

                    public static class AlbumBeanX implements Serializable {

                        private String collection_type;
                        private String enable;

                        public String getCollection_type() {
                            return collection_type;
                        }

                        public void setCollection_type(String collection_type) {
                            this.collection_type = collection_type;
                        }

                        public String getEnable() {
                            return enable;
                        }

                        public void setEnable(String enable) {
                            this.enable = enable;
                        }
                    }

                    public static class PhotoBeanX implements Serializable {

                        private String collection_type;
                        private String enable;

                        public String getCollection_type() {
                            return collection_type;
                        }

                        public void setCollection_type(String collection_type) {
                            this.collection_type = collection_type;
                        }

                        public String getEnable() {
                            return enable;
                        }

                        public void setEnable(String enable) {
                            this.enable = enable;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written; the parcel holds only the value written
     * by writeToParcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue recognises a Serializable and writes it through Java serialization, so every
        // nested class must keep implementing Serializable or marshalling fails at runtime; a null
        // company_config is written as a null marker and read back as null.
        dest.writeValue(this.company_config);
    }

    /**
     * Leaves company_config null until setCompany_config is called.
     */
    public CompanyConfigInfo() {
    }

    /**
     * Must read exactly what writeToParcel wrote; the bean's class loader is passed so readValue
     * can resolve the nested app classes during deserialization, and the cast also holds when the
     * value read is null.
     */
    protected CompanyConfigInfo(Parcel in) {
        this.company_config = (CompanyConfigBean) in.readValue(CompanyConfigBean.class.getClassLoader());
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static, final
     * and named CREATOR; newArray only allocates, leaving every slot null.
     */
    public static final Creator<CompanyConfigInfo> CREATOR = new Creator<CompanyConfigInfo>() {
        @Override
        public CompanyConfigInfo createFromParcel(Parcel source) {
            return new CompanyConfigInfo(source);
        }

        @Override
        public CompanyConfigInfo[] newArray(int size) {
            return new CompanyConfigInfo[size];
        }
    };
}
