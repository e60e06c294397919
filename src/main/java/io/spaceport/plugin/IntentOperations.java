package io.spaceport.plugin;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class IntentOperations 
{
	// Find the installed activities handling the action and type whose package or activity name
	// contains one of the given substrings, and return one targeted Intent per match.
	public static List<Intent> findMatchingSupportedIntents(String action, String type, String[] packageNameSubstrings)
	{
		// Returns an empty list when nothing matches; requires GameActivity to have been created
		// already.
		List<Intent> resultList = new ArrayList<Intent> ();
		
		// build our own ShareIntent to find the apps installed on the device
		Intent multipleShareIntent = new Intent (action);
		multipleShareIntent.setType(type);		
		
		// Query flags of 0 return every activity that accepts this action and MIME type.
		List<ResolveInfo> resInfo = GameActivity.getInstance().getPackageManager().queryIntentActivities(multipleShareIntent, 0);

		if (resInfo.isEmpty() == false)
		{
			for (ResolveInfo info : resInfo)
			{
				// one ShareIntent per app
				Intent targetedShare = new Intent (action);
				targetedShare.setType(type);
				
				// match package and activity names with our list
				for (String packageNameSubstring : packageNameSubstrings)
				{
					// Matching ignores case, so "Mail" matches a package such as
					// "com.example.mail".
					String packageNameSubstringLowerCase = packageNameSubstring.toLowerCase();
					String packageName = info.activityInfo.packageName.toLowerCase();
					String activityName = info.activityInfo.name.toLowerCase();
					if (packageName.contains (packageNameSubstringLowerCase) || activityName.contains(packageNameSubstringLowerCase)) 
					{
						targetedShare.setPackage (info.activityInfo.packageName);
						resultList.add (targetedShare);
						// The break adds each activity at most once, even when several substrings
						// match it.
						break;
					}
				}
			}
		}
		
		return resultList;
	}
}
