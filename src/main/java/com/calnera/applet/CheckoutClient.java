/*
 * Downloads server files into a local directory for a check-out task and reports success or the
 * first error as a pipe-separated string. After requesting network and file privileges from
 * whichever browser security API is present, it reads the task vector as file names followed by
 * the target directory. It checks that the directory exists, then fetches each file in order
 * through the FileHandlerServlet.
 */
package com.calnera.applet;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.File;
import java.util.Vector;

import netscape.security.PrivilegeManager;

class CheckoutClient extends TaskClient
{
	public CheckoutClient()
	{
	}

	/**
	 * Returns plain "true" when every download succeeds, or "false|" with a message; a download
	 * failure returns at once, so later files are not attempted and earlier ones are not undone.
	 */
	public String processTask(String virtualPath, boolean bDebug, Task task)
	{
		//Microsoft Applet Security
		try
		{
			if(Class.forName("com.ms.security.PolicyEngine") != null)
			{
				PolicyEngine.assertPermission(PermissionID.NETIO);
				System.out.println("[CheckinClient :: setupSecurity] com.ms.security.PolicyEngine NETIO permission granted");
				PolicyEngine.assertPermission(PermissionID.FILEIO);
				System.out.println("[CheckinClient :: setupSecurity] com.ms.security.PolicyEngine FILEIO permission granted");
			}
			else
			{
				System.out.println("[CheckinClient :: setupSecurity] class com.ms.security.PolicyEngine NOT available");
			}
		}
		catch(Exception ex)
		{
			System.out.println("[CheckinClient :: setupSecurity] MS Security exception" + ex.getMessage());
		}

		//Netscape Applet Security
		try
		{
			if(Class.forName("netscape.security.PrivilegeManager") != null)
			{
				PrivilegeManager.enablePrivilege("UniversalAccept");
				System.out.println("[CheckinClient :: setupSecurity] netscape.security.PrivilegeManager UniversalAccept granted");
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
				System.out.println("[CheckinClient :: setupSecurity] netscape.security.PrivilegeManager UniversalFileAccess granted");
				PrivilegeManager.enablePrivilege("UniversalConnect");
				System.out.println("[CheckinClient :: setupSecurity] netscape.security.PrivilegeManager UniversalConnect granted");
			}
			else
			{
				System.out.println("[CheckinClient :: setupSecurity] netscape.security.PrivilegeManager NOT available");
			}
		}
		catch(Exception ex)
		{
			System.out.println("[CheckinClient :: setupSecurity] Netscape Security exception" + ex.getMessage());
		}

		ICAppletServletCommunicator commObj = new ICAppletServletCommunicator(bDebug);

		Vector vArgs = task.getTask();

		if(vArgs == null || vArgs.isEmpty())
		{
			return "false|Empty arguements got from server.";
		}

		//print the reveived vector
		if(bDebug)
		{
			for(int i = 0; i < vArgs.size(); i++)
			{
				System.out.println(i + " : " + vArgs.elementAt(i));
			}
		}

		// The last element is the destination; e.g. [a.doc, b.doc, C:\work] downloads a.doc and
		// b.doc into C:\work. A path that is missing or names a plain file fails the check below.
		String strLocalDir = (String)vArgs.lastElement();

		if(!(new File(strLocalDir).isDirectory()))
			return "false|No Local Directory specified for download.";

		//copy all other elements of vArgs to vFiles
		Vector vFiles = new Vector();
		for(int i = 0; i < (vArgs.size() - 1); i++)
			vFiles.addElement(vArgs.elementAt(i));

		//make sure some files are checked
		if(vFiles.size() <= 0)
			return "false|No files specified for checkout.";

		int nOK=1;
		for (int k =0; k < vFiles.size(); k++ )
		{
			String strFileName=(String)vFiles.elementAt(k);
			System.out.println("file: " + strFileName + ", local folder: " + strLocalDir);
			if(!commObj.downloadFilesFromServer(virtualPath + "FileHandlerServlet", strFileName, strLocalDir))
				return "false|Error occured: " +commObj.getError();
		}

		return "true";
	}
}
