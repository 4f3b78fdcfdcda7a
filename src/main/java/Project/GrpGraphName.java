/*
 * Resolves a groupId and graphId pair to a display name built from the GroupName and GraphName
 * fields of the graph-name API response. Results are cached per pair in a static map shared by all
 * instances.
 */
package Project;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class GrpGraphName {

	public static HashMap<String, String> hashMap = new HashMap<>();
	public String getGrpGraphName(String groupId, String graphId, String startTimeMillis, String endTimeMillis) {
		// The cache key is groupId_graphId. Only successful lookups are stored; a failure returns
		// groupId:graphId with a colon and is retried on the next call.
		if(hashMap.containsKey(groupId + "_" +graphId))
			return hashMap.get(groupId + "_" +graphId);

		try
		{
			String json = DataCollect.runApi(groupId, graphId, startTimeMillis, endTimeMillis);
			String res = jsonParserGrpGraphName(json,graphId,graphId).replace(":", "_");
			hashMap.put(groupId + "_" +graphId, res);
			return res.replace(":", "_");
		}catch (Exception e) {
			return groupId + ":"+graphId;
		}

	}
	public String getGrpGraphName(String group_graph) {
		String[] strs = group_graph.split("_");
		String groupId = strs[0];
		String graphId = strs[1];
		String TimeMillis = String.valueOf(System.currentTimeMillis());
		
		return getGrpGraphName(groupId, graphId, TimeMillis, TimeMillis);
	}
	public String getGrpGraphName(String group_graph, String TimeMillis) {
		String[] strs = group_graph.split("_");
		String groupId = strs[0];
		String graphId = strs[1];
		
		return getGrpGraphName(groupId, graphId, TimeMillis, TimeMillis);
	}
	private  String jsonParserGrpGraphName(String json, String groupId, String graphId) {
		JsonParser jp= new JsonParser();
		JsonObject jsonObject = (JsonObject) jp.parse(json);
		String GroupName = String.valueOf(jsonObject.get("GroupName"));
		String GraphName =  String.valueOf(jsonObject.get("GraphName"));
		// String.valueOf yields JSON text, so quotes are stripped. For example, GroupName CPU and
		// GraphName Load give CPU:Load, which the caller turns into CPU_Load. A missing field
		// gives the text null.
		return GroupName.replace("\"", "")+":"+GraphName.replace("\"", "");
	}
}
