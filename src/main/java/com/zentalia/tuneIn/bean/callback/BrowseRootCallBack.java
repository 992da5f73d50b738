/*
 * Gson model of a browse page, read only through getters: a header title and a list of groups,
 * each with a title, an optional navigation URL and its children. Each child carries ids, text, an
 * image, and nested action, behavior and presentation objects. Any key absent from the JSON leaves
 * its field null, or false for a boolean.
 */
package com.zentalia.tuneIn.bean.callback;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A browse page: a header and groups of children. Field names are the JSON keys.
 */
public class BrowseRootCallBack {

    /**
     * Null when the response has no header.
     */
    private HeaderBean Header;
    /**
     * May be null when the key is absent; the adapters check it before use.
     */
    private List<ItemsBean> Items;

    public HeaderBean getHeader() {
        return Header;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    /**
     * Only the page title is mapped from the header.
     */
    public static class HeaderBean {
        private String Title;

        public String getTitle() {
            return Title;
        }
    }

    public static class ItemsBean {
        private String Title;
        /**
         * Needed because this field's name differs from the capitalised key, unlike every other
         * field here.
         */
        @SerializedName("ContainerNavigation")
        private ContainerNavigation containerNavigation;
        private List<ChildrenBean> Children;

        public String getTitle() {
            return Title;
        }

        public ContainerNavigation getContainerNavigation() {
            return containerNavigation;
        }

        public List<ChildrenBean> getChildren() {
            return Children;
        }

        /**
         * Handed to ChannelAdapter's container listener when a group header is tapped.
         */
        public static class ContainerNavigation {
            private String Url;

            public String getUrl() {
                return Url;
            }
        }

        /**
         * ProgramDetailAdapter shows each of these as a row with its image, title and subtitle.
         */
        public static class ChildrenBean {
            private String GuideId;
            private String Title;
            private String Subtitle;
            private String Description;
            private String Image;
            private ActionsBean Actions;
            private BehaviorsBean Behaviors;
            private PresentationBean Presentation;

            public String getGuideId() {
                return GuideId;
            }

            public String getTitle() {
                return Title;
            }

            public String getSubtitle() {
                return Subtitle;
            }

            public String getDescription() {
                return Description;
            }

            public String getImage() {
                return Image;
            }

            public ActionsBean getActions() {
                return Actions;
            }

            public BehaviorsBean getBehaviors() {
                return Behaviors;
            }

            public PresentationBean getPresentation() {
                return Presentation;
            }

            /**
             * Browse, Profile and Play are each optional, and each is null when its key is
             * missing.
             */
            public static class ActionsBean {
                private UrlBean Browse;
                private UrlBean Profile;
                private PlayBean Play;

                public UrlBean getBrowse() {
                    return Browse;
                }

                public UrlBean getProfile() {
                    return Profile;
                }

                public PlayBean getPlay() {
                    return Play;
                }

                /**
                 * Shared by Browse and Profile, each of which carries only a URL.
                 */
                public static class UrlBean {
                    private String Url;

                    public String getUrl() {
                        return Url;
                    }
                }

                public static class PlayBean {
                    /**
                     * A primitive, so a Play object without this key reads as false and
                     * ProgramDetailAdapter offers a purchase.
                     */
                    private boolean CanPlay;

                    public boolean isCanPlay() {
                        return CanPlay;
                    }
                }
            }

            public static class BehaviorsBean {
                private DefaultBean Default;

                public DefaultBean getDefault() {
                    return Default;
                }

                /**
                 * Holds only the default action's name, as text.
                 */
                public static class DefaultBean {
                    private String ActionName;

                    public String getActionName() {
                        return ActionName;
                    }
                }
            }

            public static class PresentationBean {
                private String Layout;

                public String getLayout() {
                    return Layout;
                }
            }
        }
    }
}
