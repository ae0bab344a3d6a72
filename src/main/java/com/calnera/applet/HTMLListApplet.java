/*
 * Shows an AWT list built from applet parameters and copies the user's selected entries back into
 * an HTML select element on the page through JavaScript. init builds the list only when TYPE is
 * LIST; otherwise listControl stays null and setJSData does nothing.
 */
package com.calnera.applet;

import java.applet.Applet;
import java.awt.List;
import java.util.StringTokenizer;

import netscape.javascript.JSObject;

public class HTMLListApplet extends Applet
{

	private List listControl = null;

	public void init()
	{
		String TYPE = getParameter("TYPE");

		if(TYPE == null || !TYPE.equalsIgnoreCase("LIST"))
			return;

		String HEIGHT = getParameter("HEIGHT");
		String WIDTH = getParameter("WIDTH");
		String selectContext = getParameter("ITEMS");
		String selectList = getParameter("SELECTED");
		String multiselect = getParameter("MULTIPLE");

		String htmlSelectContext = "";
		// Drops the last character; ITEMS "{a}{b}{c}" becomes "{a}{b}{c", which the tokenizer
		// below splits into a, b and c because both braces are delimiters.
		if(selectContext != null && selectContext.length() > 2)
		{
			htmlSelectContext = selectContext.substring(0, selectContext.length() -1);
		}

		String htmlSelectList = "";
		if(selectList != null && selectList.length() > 2)
		{
			htmlSelectList = selectList.substring(0, selectList.length() -1);
		}


		StringTokenizer st = new StringTokenizer(htmlSelectContext, "}{");
		int size = st.countTokens();
		listControl = new List(size);
		// WIDTH and HEIGHT must parse as integers; the null layout set below keeps this size
		// instead of letting a layout manager resize the list.
		listControl.setSize(new Integer(WIDTH).intValue(), new Integer(HEIGHT).intValue());

		if(multiselect.equalsIgnoreCase("true"))
			listControl.setMultipleMode(true);
		else
			listControl.setMultipleMode(false);

		int count = 0;
		while(st.hasMoreTokens())
		{
			String line = st.nextToken();
			listControl.add(line);
			// Re-appending the brace restores the trimmed SELECTED text, so SELECTED "{b}" selects
			// item b at index 1; matching whole "{...}" tokens keeps "b" from matching "bb".
			if((htmlSelectList + "}").indexOf("{" + line + "}") != -1)
			{
				listControl.select(count);
			}

			count++;
		}

		listControl.setVisible(true);
		
		setLayout(null);
		add(listControl);
	}

	public void setJSData(String formField)
	{
		if(listControl == null)
			return;

		// Counts only selected items, so they fill options 0, 1, ... without gaps; with a, b, c
		// and b, c selected, b goes to options[0] and c to options[1].
		int optionNum = 0;
		int k = listControl.getItemCount();
		for(int i = 0; i < k; i++)
		{
			boolean bselected = listControl.isIndexSelected(i);
			if(bselected)
			{
				try
				{
					JSObject win = JSObject.getWindow(this); 
					StringBuffer sb = new StringBuffer();
					sb.append("wizardForm.");
					sb.append(formField);
					sb.append(".options[");
					sb.append(optionNum); 
					sb.append("]=new Option(\"");
					// escape the item so it stays inside the JavaScript string literal
					sb.append(listControl.getItem(i).replace("\\", "\\\\").replace("\"", "\\\"")
							.replace("\n", "\\n").replace("\r", "\\r"));
					sb.append("\");");
					
					sb.append("wizardForm.");
					sb.append(formField);
					sb.append(".options[");
					sb.append(optionNum);
					sb.append("].selected = true;");
					win.eval(sb.toString());
				}
				catch(Exception ex)
				{
					System.out.println("AppletConsole Error: " + ex.getMessage());
				}

				optionNum++;
			}
		}
	}
}
