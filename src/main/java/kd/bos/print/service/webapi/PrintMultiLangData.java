/*
 * Carries translation texts between PrintMultiLangService and its callers. loadMultiLangData and
 * getMultiLangFile fill one LangText for the template name and for each control text property that
 * has a source-language value. applyMultiLangData takes the edited list back, finds each text's
 * value again by tplId, ctrlId and prop, and stores targetText under targetLang. getMultiLangFile
 * also serialises the whole object, both languages included, to JSON.
 */
package kd.bos.print.service.webapi;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of templates in a source language with their translations into a target language.
 */
public class PrintMultiLangData {

    private String srcLang;
    private String targetLang;
    /**
     * Starts as an empty list rather than null, so loadMultiLangData can append each template's
     * texts straight away.
     */
    private List<LangText> texts = new ArrayList<>();

    /** Returns the source language. */
    public String getSrcLang() {
        return srcLang;
    }

    /** Sets the source language. */
    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    /** Returns the target language. */
    public String getTargetLang() {
        return targetLang;
    }

    /** Sets the target language. */
    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    /** Returns the texts. */
    public List<LangText> getTexts() {
        return texts;
    }

    /** Sets the texts. */
    public void setTexts(List<LangText> texts) {
        this.texts = texts;
    }

    /**
     * One text of a template: the template name (no control id) or a control's text property.
     */
    public static class LangText {
        /**
         * applyMultiLangData groups the texts by this id, so each template is loaded and saved
         * only once.
         */
        private String tplId;
        private String ctrlId;
        /**
         * With a null ctrlId only the NAME_PROP value can be found; any other prop is skipped when
         * the texts are applied.
         */
        private String prop;
        private String srcText;
        /**
         * Blank values are left out when applied, so an untranslated text keeps whatever value is
         * already stored.
         */
        private String targetText;

        /** Returns the template id. */
        public String getTplId() {
            return tplId;
        }

        /** Sets the template id. */
        public void setTplId(String tplId) {
            this.tplId = tplId;
        }

        /** Id of the control; null for the template name. */
        public String getCtrlId() {
            return ctrlId;
        }

        /** Sets the control id. */
        public void setCtrlId(String ctrlId) {
            this.ctrlId = ctrlId;
        }

        /** Property of the text, e.g. "bindText" or "name". */
        public String getProp() {
            return prop;
        }

        /** Sets the property. */
        public void setProp(String prop) {
            this.prop = prop;
        }

        /** Returns the source text. */
        public String getSrcText() {
            return srcText;
        }

        /** Sets the source text. */
        public void setSrcText(String srcText) {
            this.srcText = srcText;
        }

        /** The translation; blank when there is none yet. */
        public String getTargetText() {
            return targetText;
        }

        /** Sets the target text. */
        public void setTargetText(String targetText) {
            this.targetText = targetText;
        }
    }
}
