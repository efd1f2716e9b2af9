/*
 * Runs the nested commands of matching config children once for each row of a row source, and
 * prints each row's output as an indented block. Children whose lower-cased name equals the
 * unpacked target name get a RowSourceImpl. For each row, every grandchild runs through
 * CommandDispatcher in its own context, with a fresh in-memory printer, the row's columns and the
 * source's filter. A line is skipped before the loop and a block after it.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class ReportWriter14
{
	private final ReportContext context;
	private int index = 1;
	
	ReportWriter14(ReportContext in_context)
	{
		context = in_context;
	}

	@SuppressWarnings("resource")
	public void run()
	{
		context.getPrinter().skipLine();

		int flags = ReportContext.getFlags();
		Iterator iterator = context.getConfig().getChildren().iterator();
		
		while (iterator.hasNext())
		{
			XmlNode node = (XmlNode)iterator.next();
			ReportContext scope = new ReportContext(context, node);
			String name = node.getName().toLowerCase();

			// Non-zero flags end the run at the first child, before the closing skipBlock.
			if (flags != 0)
				return;
			
			if (name.equals(targetType))
			{
				RowSource source = new RowSourceImpl(scope);

				for (Item2 row : source.rows())
				{
					// A new buffer for each row keeps one row's output apart from the next.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					PrintStream print = new PrintStream(stream);
					TableBuilder printer = new TableBuilder(print);

					for (XmlNode child = node.firstChild(); child != null; child = child.nextSibling())
					{
						ReportContext child_context = new ReportContext(scope, child);
							
						child_context.setPrinter(printer);
						child_context.setColumns(source.columns(), row);
						child_context.setFilter(source.filter());
							
						CommandDispatcher.run(child_context);
					}

					// Closing flushes the print stream before its bytes are read back as text.
					print.close();
						
					String text = stream.toString();
					
					context.getPrinter().printIndented(index, text);
				}
			}
		}
	
		context.getPrinter().skipBlock();
	}

	private static final String targetType;
	static
	{
		char[] chars = "".toCharArray();

		// The target name is unpacked with key 65 and a position mask that repeats every seven
		// chars.
		for (int i = 0; i < chars.length; i = i + 1)
			chars[i] = (char)(chars[i] ^ (65 ^ mask(i)));

		targetType = new String(chars).intern();
	}

	private static int mask(int in_position)
	{
		switch (in_position % 7)
		{
		case 0:
			return 119;
		case 1:
			return 22;
		case 2:
			return 107;
		case 3:
			return 89;
		case 4:
			return 59;
		case 5:
			return 104;
		default:
			return 44;
		}
	}
}
