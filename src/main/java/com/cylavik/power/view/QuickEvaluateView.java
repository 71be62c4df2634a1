/*
 * Callbacks used by QuickEvaluatePresenter, which calls each one only with non-null data:
 * showEvaluateList with the search results and showEvaReport with the report.
 */
package com.cylavik.power.view;

import com.cylavik.power.model.entity.QuickEvaReportInfo;
import com.cylavik.power.model.entity.QuickEvaluateInfo;

import java.util.List;

public interface QuickEvaluateView extends BaseView {

    void showEvaluateList(List<QuickEvaluateInfo> evaluateInfoList);

    void showEvaReport(QuickEvaReportInfo quickEvaReportInfo);
}
