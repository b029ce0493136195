/*
 * Selects the templates and the language pair for loadMultiLangData and getMultiLangFile; both
 * copy the two languages into the PrintMultiLangData they build.
 */
package kd.bos.print.service.webapi;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * Which templates to translate, from which language to which.
 */
public class PrintMultiLangParam {

    /**
     * Each id must name an existing template, otherwise the service throws a KDBizException; the
     * order of this list is the order of the texts and of the files.
     */
    @NotEmpty
    private List<String> tplIds;
    @NotBlank
    private String srcLang;
    @NotBlank
    private String targetLang;

    /** Returns the template ids. */
    public List<String> getTplIds() {
        return tplIds;
    }

    /** Sets the template ids. */
    public void setTplIds(List<String> tplIds) {
        this.tplIds = tplIds;
    }

    /** Language of the texts to translate, e.g. "zh_CN". */
    public String getSrcLang() {
        return srcLang;
    }

    /** Sets the source language. */
    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    /** Language the translations are for, e.g. "en_US". */
    public String getTargetLang() {
        return targetLang;
    }

    /** Sets the target language. */
    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }
}
