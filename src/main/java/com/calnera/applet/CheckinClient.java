/*
 * Uploads a list of local files to the server's FileHandlerServlet as a check-in task and reports
 * the outcome as a pipe-separated string. It first requests network and file privileges through
 * whichever browser security API is present. It then checks that every named file exists before
 * any upload starts, so one missing file ends the task with nothing sent. Files are uploaded in
 * the reverse of the order received, and the first failed upload stops the rest.
 */
package com.calnera.applet;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.File;
import java.util.Vector;

import netscape.security.PrivilegeManager;

class CheckinClient extends TaskClient
{
	public CheckinClient()
	{
	}

	/**
	 * Returns "true|" followed by each uploaded file's base name and a trailing pipe, e.g.
	 * "true|c.doc|b.doc|", or "false|" with a message on the first problem.
	 */
	public String processTask(String virtualPath, boolean bDebug, Task task)
	{
		//Microsoft Applet Security
		try
		{
			// Class.forName throws ClassNotFoundException when the class is absent; the catch
			// below only logs it, so processing still reaches the netscape.security block.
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

		//Construct success/error return String
		String returnString = "";

		Vector vArgs = task.getTask();
		if(vArgs == null)
		{
			returnString = "false|Empty arguements got from server.";
			return returnString;
		}

		//print the reveived vector
		if(bDebug)
		{
			for(int i = 0; i < vArgs.size(); i++)
			{
				System.out.println(i + " : " + vArgs.elementAt(i));
			}
		}

		//need to change the order of the files
		//and check whether the file exists or not.

		//vCorrectedArgs will store the files in check-in order
		//so as to maintain the revision
		Vector vCorrectedArgs = new Vector();
		int nSize = vArgs.size();
		File file = null;
		// Walks the arguments from last to first, so [a, b, c] becomes [c, b, a]; the original
		// string is stored rather than the adjusted name, so the upload loop applies the backslash
		// prefix again.
		for( ; nSize > 0 ; --nSize ) {
			String filename = new File((String)vArgs.elementAt(nSize-1)).toString();
			// A path with exactly one leading backslash gets a second one, e.g.
			// "\server\share\x.doc" becomes "\\server\share\x.doc"; paths already starting with
			// two are left alone.
			if(filename.startsWith("\\") && !filename.startsWith("\\\\")) {
				filename = "\\" + filename;
			}
			file = new File(filename);
			if(file.exists()) {
				vCorrectedArgs.addElement(vArgs.elementAt(nSize-1));
			} else {
				returnString = "false|File not found: " + vArgs.elementAt(nSize-1);
				return returnString;
			}
		}

		// Reached only when the server sent an empty vector, since a missing file has already
		// returned.
		if(vCorrectedArgs.size() == 0)
		{
			returnString = "false|No files to be checked in.";
			return returnString;
		}

		ICAppletServletCommunicator commObj = new ICAppletServletCommunicator(bDebug);

		//Construct success/error return String
		StringBuffer strFilesUploadedBuf = new StringBuffer();
		boolean uploadSuccess = true;
		int nOK = 1;
		String strError = null;

		for(int i = 0; i < vCorrectedArgs.size(); i++)
		{
			String filename = (String) vCorrectedArgs.elementAt(i);
			if(filename.startsWith("\\") && !filename.startsWith("\\\\")) {
				filename = "\\" + filename;
			}

			String tmpFile = "";
			// Name for the result string: the text after the last forward slash, e.g.
			// "dir/sub/x.doc" gives "x.doc", or File.getName when there is no slash.
			if(filename.indexOf("/") == -1)
			{
				tmpFile = new File(filename).getName();
			} else {
				tmpFile = filename.substring(filename.lastIndexOf("/") +1 , filename.length());
			}

			strFilesUploadedBuf.append(tmpFile);
			strFilesUploadedBuf.append("|");

			uploadSuccess = commObj.uploadFile(virtualPath + "FileHandlerServlet", filename);

			// Uploads already done are not undone here; the names collected so far are dropped
			// because the false message replaces them.
			if(uploadSuccess == false)
			{
				new MQLNoticeClient().showAlert("Error while file upload: " + commObj.getError(), "error");
				strError = commObj.getError();
				nOK = 0;
				break;
			}
		}

		if(nOK == 0)
		{
			returnString = "false|Error while file upload: " + strError;
		}
		else
		{
			returnString = "true|" + strFilesUploadedBuf.toString();
		}

		return returnString;
	}
}
