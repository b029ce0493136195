// Stand-in for the platform: the org-controlled print template service, listing a form's templates from t_svc_printmeta.
package kd.bos.template.orgctrl.service;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.template.orgctrl.model.PrintTemplateInfo;

/**
 * Loaded by class name (it needs the public no-arg constructor). Every template stored for a form
 * is available to every user here, since the stand-in has no org assignment of templates.
 */
public class PrintTemplateServiceImpl {

    /** Returns the templates of the form for the user, ordered by number. */
    public PrintTemplateInfo getPrintTemplate(Long userId, String formId) {
        PrintTemplateInfo info = new PrintTemplateInfo(formId);
        DB.query(DBRoute.basedata, "select fid,fname from t_svc_printmeta where fformid=? order by fnumber",
                new Object[]{formId}, rs -> {
                    while (rs.next()) {
                        info.getTemplates().add(new PrintTemplateInfo.Template(
                                rs.getString("fid"), rs.getString("fname")));
                    }
                    return info;
                });
        return info;
    }
}
