/*
 * Fetches workflow approval data for a print data source and turns it into lists of DataRowSet
 * made of text and image fields. getWorkflowApproveLine reads the approval-chain options from the
 * source's workflow parameters and calls the workflow service. It then maps each returned record
 * to its own row set through lineNodesToDataRowSets. getWorkflowApproveActivity asks for the
 * comments of one activity type and spreads them through activeNodesToRowSet, where records
 * sharing a bizIdentifyKey go to separate row sets. In both, a blank business key yields an empty
 * list, and an exception from the service is logged and leaves the result empty so printing can go
 * on.
 */
package kd.bos.print.service.dataprovider;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.api.PrintContext;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.WorkflowDataSource;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.api.IWorkflowService;

public class WorkflowDataProvider {
	private static final Log log = LogFactory.getLog(WorkflowDataProvider.class);

	/**
	 * Print scope value that replaces the approval-chain type with ALL_CONTAIN_HI_COMMENT,
	 * whatever approveLineType was supplied.
	 */
	private static final String WITH_HISTORY = "withHistory";

	private static final String ALL_CONTAIN_HI_COMMENT = "allContainHiComment"; // 打印范围为历史时传给工作流的审批链类型

	/**
	 * Record key whose value becomes an ImageField instead of a TextField in both conversions
	 * below.
	 */
	private static String SIGN = "signature"; // 签名key值

	/**
	 * 取工作流审批意见
	 */
	static List<DataRowSet> getWorkflowApproveLine(WorkflowDataSource dataSource) {
		String businessKey = dataSource.getBusinessKey();

		// Without a business key there is no workflow data to ask for, so the caller gets an
		// immutable empty list.
		if (StringUtils.isBlank(businessKey)) {
			return Collections.emptyList();
		}

		// Stays empty if the service returns null or throws, so the method never returns null.
		List<DataRowSet> dataRowSets = new ArrayList<>();

		String printScope = ""; // 打印范围
		String approveLineType = "all";// 审批流程链
		String approveLineSort = "default"; // 审批流程链排序类型
		boolean includeUserNode = false;
		boolean includeImage = true;
		boolean includeCall = false;

		Map<String, Object> wfParams = dataSource.getWorkFlowParams();
		// 打印时候的审批意见参数设置：打印范围、审批链类型、排序、是否包含人工节点、图片、子流程
		if (wfParams != null && !wfParams.isEmpty()) {
			Object printScopeObj = wfParams.get("printScope");
			Object approveLineTypeObj = wfParams.get("approveLineType");
			Object approveLineSortObj = wfParams.get("approveLineSort");
			Object includeUserNodeObj = wfParams.get("includeUserNode");
			Object includeImgObj = wfParams.get("includeImg");
			Object includeCallObj = wfParams.get("includeCall");
			// Blank string entries keep the defaults above; flag entries are parsed from their
			// string form, so Boolean true or "true" in any case gives true and any other non-null
			// value gives false.
			if (StringUtils.isNotBlank(printScopeObj)) {
				printScope = printScopeObj.toString();
			}
			if (StringUtils.isNotBlank(approveLineTypeObj)) {
				approveLineType = approveLineTypeObj.toString();
			}
			if (StringUtils.isNotBlank(approveLineSortObj)) {
				approveLineSort = approveLineSortObj.toString();
			}
			if (includeUserNodeObj != null) {
				includeUserNode = Boolean.parseBoolean(String.valueOf(includeUserNodeObj));
			}
			if (includeImgObj != null) {
				includeImage = Boolean.parseBoolean(String.valueOf(includeImgObj));
			}
			if (includeCallObj != null) {
				includeCall = Boolean.parseBoolean(String.valueOf(includeCallObj));
			}
		}

		// A history print scope overrides the chain type read above, e.g. printScope "withHistory"
		// with approveLineType "all" sends "allContainHiComment".
		if (WITH_HISTORY.equals(printScope)) {
			approveLineType = ALL_CONTAIN_HI_COMMENT;
		}

		try {
			Map<String, Object> printParam = new HashMap<>(3);
			printParam.put("order", approveLineSort);
			printParam.put("includeUserTask", includeUserNode);
			printParam.put("includeSSCImageUpload", includeImage);
			printParam.put("includeCallActivity", includeCall);
			printParam.put("entityNumber", dataSource.getFormId()); // 取数据源的formId
			printParam.put("lang", PrintContext.get().getLang());
			// 打印日志
			StringBuilder requestParams = new StringBuilder();
			requestParams.append(ResManager.loadKDString("请求参数：【businessKey:", "WorkflowDataProvider_0", "bos-print-service", new Object[0]))
					.append(businessKey).append(",approveLineType:").append(approveLineType).append(",printParam:")
					.append(JSON.toJSONString(printParam)).append('】');
			Collection<Map<String, String>> wfDatas = getWFService().getPrintCommentWithParam(businessKey,
					approveLineType, printParam);
			// A null collection leaves the empty list; a non-null one gives one row set per
			// record.
			if (wfDatas != null) {
				dataRowSets = lineNodesToDataRowSets(wfDatas);
			}
			// 打印日志
			log.info("新打印获取审批路线数据：" + requestParams + "---返回结果:" + (wfDatas == null ? "空" : JSON.toJSONString(wfDatas)));
		}
		// 如果打印时候的审批意间参数设置存在异常，仍然能够打印;
		catch (Exception e) {
			// Errors are logged as warnings and swallowed so the print still runs; the list is
			// then empty, since it is only replaced after conversion finishes.
			log.warn("新打印：获取审批线路出错, businessKey:" + businessKey, e);
		}
		return dataRowSets;
	}

	/**
	 * 取工作流审批节点
	 */
	static List<DataRowSet> getWorkflowApproveActivity(WorkflowDataSource dataSource) {
		String businessKey = dataSource.getBusinessKey();
		if (StringUtils.isBlank(businessKey)) {
			return Collections.emptyList();
		}
		List<DataRowSet> dataRowSets = new ArrayList<>();
		try {
			String type = "lastedConsent"; // 如果参数中不存在singleactivity那么传lastedConsent值
			Map<String, Object> wfParams = dataSource.getWorkFlowParams();
			if (wfParams != null && !wfParams.isEmpty()
					&& StringUtils.isNotBlank(wfParams.get("singleactivity"))) {
				type = wfParams.get("singleactivity").toString();
			}

			Map<String, Object> printParam = new HashMap<>(1);
			printParam.put("lang", PrintContext.get().getLang());
			Collection<Map<String, String>> wfDatas = getWFService().getCommentForPrintByType(businessKey, type,
					printParam);
			// Null or empty results leave an empty list instead of the single blank row set
			// activeNodesToRowSet would build.
			if (wfDatas != null && wfDatas.size() > 0) {
				dataRowSets = activeNodesToRowSet(wfDatas);
			}
			log.info("新打印：获取审批节点结果为：" + ((wfDatas == null || wfDatas.isEmpty()) ? "空" : wfDatas));
		} catch (Exception e) {
			// Errors are logged and swallowed, returning an empty list so the print is not
			// stopped.
			log.error("新打印：获取审批线路出错, businessKey:" + businessKey, e);
		}
		return dataRowSets;
	}

	/**
	 * Spreads activity comment records over row sets so repeated approvals of the same node land
	 * in separate sets. The first pass counts records per bizIdentifyKey, and the largest count
	 * above one sets the number of row sets. The second pass gives the nth record of a repeated
	 * key row set n, while records of unrepeated keys all go to row set 0. Field keys are
	 * bizIdentifyKey + "." + record key. Example: keys A, A, B give two sets: the first A and B in
	 * set 0, the second A in set 1, each with its own "A.comment".
	 */
	private static List<DataRowSet> activeNodesToRowSet(Collection<Map<String, String>> wfDatas) {
		int jointApprovalMax = 0;
		Map<String, Integer> jointApprovalMap = new HashMap<>();
		Set<String> jointApprovalSet = new HashSet<>();
		for (Map<String, String> wfData : wfDatas) {
			String bizIdentifyKey = wfData.get("bizIdentifyKey");
			// Records with a blank bizIdentifyKey are not counted, so they land in row set 0.
			if (StringUtils.isNotBlank(bizIdentifyKey)) {
				int num = jointApprovalMap.getOrDefault(bizIdentifyKey, 0) + 1;
				jointApprovalMap.put(bizIdentifyKey, num);
				if (num > 1) {
					jointApprovalSet.add(bizIdentifyKey);
					jointApprovalMax = Math.max(num, jointApprovalMax);
				}
			}
		}
		// 取重复次数最多的节点,将其次数作为数据集的List集合大小
		Map<String, Integer> jointApprovalCurrentMap = new HashMap<>(jointApprovalMax);
		// With no repeated key there is still one row set, holding every record.
		int dataRowSetsSize = jointApprovalMax == 0 ? 1 : jointApprovalMax;
		List<DataRowSet> dataRowSets = new ArrayList<>(dataRowSetsSize);
		// 建立dataRowSetsSize个缺省的DataRowSet(List(map))
		for (int i = 0; i < dataRowSetsSize; i++) {
			DataRowSet rowSet = new DataRowSet();
			dataRowSets.add(rowSet);
		}

		for (Map<String, String> wfData : wfDatas) {
			String bizIdentifyKey = wfData.get("bizIdentifyKey");
			int jointApprovalIndex = -1;
			// jointApprovalCurrentMap counts how many records of this key are placed so far; as it
			// climbs to the total from the first pass, the records of a repeated key get indexes
			// 0, 1, 2, ... in arrival order.
			if (jointApprovalSet.contains(bizIdentifyKey)) {
				int sumJointApprovalNum = jointApprovalMap.get(bizIdentifyKey);
				int nowJointApprovalNum = jointApprovalCurrentMap.getOrDefault(bizIdentifyKey, 0);
				if (nowJointApprovalNum < sumJointApprovalNum) {
					jointApprovalIndex = nowJointApprovalNum;
					jointApprovalCurrentMap.put(bizIdentifyKey, nowJointApprovalNum + 1);
				}
			}
			for (Map.Entry<String, String> entry : wfData.entrySet()) {
				String key = entry.getKey();
				String fieldKey = bizIdentifyKey + "." + key;
				String value = entry.getValue();
				// Null or blank values become empty strings, so every field holds a non-null
				// string.
				if (StringUtils.isBlank(value)) {
					value = "";
				}
				if (jointApprovalIndex >= 0) {
					DataRowSet rowSet = dataRowSets.get(jointApprovalIndex);
					if (SIGN.equals(key)) {
						rowSet.put(fieldKey, (Field) new ImageField(value));
					} else {
						rowSet.put(fieldKey, (Field) new TextField(value));
					}
				}
				if (jointApprovalIndex < 0) {
					if (SIGN.equals(key)) {
						dataRowSets.get(0).put(fieldKey, (Field) new ImageField(value));
					} else {
						dataRowSets.get(0).put(fieldKey, (Field) new TextField(value));
					}
				}
			}
		}
		return dataRowSets;
	}

	/**
	 * Gives one row set per record in service order, using the record keys unprefixed as field
	 * names.
	 */
	private static List<DataRowSet> lineNodesToDataRowSets(Collection<Map<String, String>> wfDatas) {
		List<DataRowSet> dataRowSets = new ArrayList<>(10);
		for (Map<String, String> wfData : wfDatas) {
			DataRowSet rowSet = new DataRowSet();
			for (Map.Entry<String, String> entry : wfData.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (StringUtils.isBlank(value)) {
					value = "";
				}
				if (SIGN.equals(key)) {
					rowSet.put(key, (Field) new ImageField(value));
				} else {
					rowSet.put(key, (Field) new TextField(value));
				}
			}
			dataRowSets.add(rowSet);
		}
		return dataRowSets;
	}

	/**
	 * Looked up from the service factory on each call rather than held in a field.
	 */
	private static IWorkflowService getWFService() {
		return ServiceFactory.getService(IWorkflowService.class);
	}
}
