/*
 * Gson model of one program: ids, title, image and description, plus play, follow and share
 * actions, a location display name and a contents URL, with each nested object null when absent.
 * It has read-only getters, and primitives fall back to false or 0 when their key is missing.
 */
package com.zentalia.tuneIn.bean.callback;

/**
 * A program profile. Field names are the JSON keys.
 */
public class ProgramDetailCallBack {

    /**
     * Null when the response has no Item key.
     */
    private ItemBean Item;

    public ItemBean getItem() {
        return Item;
    }

    /**
     * Everything the profile shows sits under this one object.
     */
    public static class ItemBean {
        private String GuideId;
        private String Title;
        private String Image;
        private String Description;
        private ActionsBean Actions;
        private PropertiesBean Properties;
        private PivotsBean Pivots;

        public String getGuideId() {
            return GuideId;
        }

        public String getTitle() {
            return Title;
        }

        public String getImage() {
            return Image;
        }

        public String getDescription() {
            return Description;
        }

        public ActionsBean getActions() {
            return Actions;
        }

        public PropertiesBean getProperties() {
            return Properties;
        }

        public PivotsBean getPivots() {
            return Pivots;
        }

        /**
         * Each action is optional and is null when missing.
         */
        public static class ActionsBean {
            private PlayBean Play;
            private FollowBean Follow;
            private ShareBean Share;

            public PlayBean getPlay() {
                return Play;
            }

            public FollowBean getFollow() {
                return Follow;
            }

            public ShareBean getShare() {
                return Share;
            }

            public static class PlayBean {
                /**
                 * Play carries its own GuideId, alongside the item's.
                 */
                private String GuideId;
                /**
                 * Defaults to false when absent, as in BrowseRootCallBack.
                 */
                private boolean CanPlay;

                public String getGuideId() {
                    return GuideId;
                }

                public boolean isCanPlay() {
                    return CanPlay;
                }
            }

            public static class FollowBean {
                private boolean IsFollowing;
                /**
                 * 0 when the key is absent.
                 */
                private int FollowerCount;

                /**
                 * The getter name doubles the prefix because the field is itself called
                 * IsFollowing.
                 */
                public boolean isIsFollowing() {
                    return IsFollowing;
                }

                public int getFollowerCount() {
                    return FollowerCount;
                }
            }

            /**
             * Both share fields are text and may be null.
             */
            public static class ShareBean {
                private String ShareUrl;
                private String ShareText;

                public String getShareUrl() {
                    return ShareUrl;
                }

                public String getShareText() {
                    return ShareText;
                }
            }
        }

        public static class PropertiesBean {
            private LocationBean Location;

            public LocationBean getLocation() {
                return Location;
            }

            /**
             * Only the location's display name is mapped.
             */
            public static class LocationBean {
                private String DisplayName;

                public String getDisplayName() {
                    return DisplayName;
                }
            }
        }

        public static class PivotsBean {
            private ContentsBean Contents;

            public ContentsBean getContents() {
                return Contents;
            }

            /**
             * Holds just a URL; nothing here fetches it.
             */
            public static class ContentsBean {
                private String Url;

                public String getUrl() {
                    return Url;
                }
            }
        }
    }
}
