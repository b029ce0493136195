// Stand-in for the print engine: link (anchor) settings of a text report object.
package kd.bos.print.core.model.designer.common;

/**
 * A report object that can be a link: a bound link field or a fixed URL.
 */
public interface IAnchorSupport {

    /** Sets: whether the text is a link. */
    void setAnchor(boolean anchor);

    /** Sets: bound field the link is read from. */
    void setLinkField(String linkField);

    /** Sets: data source of the link field. */
    void setLinkDs(String linkDs);

    /** Sets: data source type of the link field. */
    void setLinkDsType(String linkDsType);

    /** Sets: fixed link URL when no link field is bound. */
    void setLinkUrl(String linkUrl);
}
