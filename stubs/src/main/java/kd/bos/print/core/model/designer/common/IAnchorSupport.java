// Stand-in for the print engine: link (anchor) settings of a text report object.
package kd.bos.print.core.model.designer.common;

/**
 * A report object that can be a link: a bound link field or a fixed URL.
 */
public interface IAnchorSupport {

    /** Whether the text is a link. */
    boolean isAnchor();

    /** Sets: whether the text is a link. */
    void setAnchor(boolean anchor);

    /** Bound field the link is read from. */
    String getLinkField();

    /** Sets: bound field the link is read from. */
    void setLinkField(String linkField);

    /** Data source of the link field. */
    String getLinkDs();

    /** Sets: data source of the link field. */
    void setLinkDs(String linkDs);

    /** Data source type of the link field. */
    String getLinkDsType();

    /** Sets: data source type of the link field. */
    void setLinkDsType(String linkDsType);

    /** Fixed link URL when no link field is bound. */
    String getLinkUrl();

    /** Sets: fixed link URL when no link field is bound. */
    void setLinkUrl(String linkUrl);
}
