/*
 * Checks the exception classes and ExceptionHelp: item lists on PerceptionException, the client,
 * items, cause and optional stack trace of ArgumentException, the text of
 * Exceptions.printStackTrace, and how getCauses and isCausedBy walk causes, SQLException next
 * links and cycles, capped at twenty links.
 */
package tv.perception.common.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import tv.perception.common.helpers.ExceptionHelp;

public class ErrorChainTest
{
	private static class Item extends PerceptionExceptionItem
	{
	}

	@Test
	public void perceptionExceptionCollectsItems()
	{
		Item item = new Item();
		PerceptionException e = new PerceptionException("desc", null, (PerceptionExceptionItem) null) {};
		e.addItem(item);
		e.addItem(item);
		e.addItems(Arrays.asList(null, item));
		// Items keep their order, nulls and duplicates: the constructor's null item, item twice,
		// then null and item from addItems.
		assertEquals(Arrays.asList(null, item, item, null, item), e.getItems());

		List<PerceptionExceptionItem> own = new ArrayList<>();
		// setItems installs the caller's list itself, so later addItem calls land in own.
		e.setItems(own);
		e.addItem(item);
		assertEquals(List.of(item), own);
		assertEquals("desc", e.getFriendlyCauseDescription());
	}

	@Test
	public void argumentExceptionIsUncheckedAndKeepsItsChain()
	{
		PerceptionExceptionClient client = new PerceptionExceptionClient();
		Item item = new Item();
		SQLException cause = new SQLException("db");
		// With the two false flags, addSuppressed has no effect and no stack trace is kept; the
		// three-argument form below records one.
		RuntimeException e = new ArgumentException("bad", client, item, cause, false, false);
		e.addSuppressed(new IOException());
		assertEquals(0, e.getSuppressed().length);
		assertEquals(0, e.getStackTrace().length);
		assertEquals(List.of(item), ((ArgumentException) e).getItems());
		assertSame(client, ((ArgumentException) e).getClient());
		assertTrue(ExceptionHelp.isCausedBy(e, SQLException.class));

		ArgumentException late = new ArgumentException("late", null);
		// With no cause at construction, initCause still works, and the item list starts empty,
		// not null.
		assertTrue(late.getItems().isEmpty());
		late.initCause(cause);
		assertSame(cause, late.getCause());
		assertTrue(new ArgumentException("x", client, item).getStackTrace().length > 0);
	}

	@Test
	public void configurationExceptionFromCauseHasNoMessage()
	{
		IOException cause = new IOException("io");
		RuntimeException e = new ConfigurationException(cause);
		assertNull(e.getMessage());
		assertSame(cause, e.getCause());
	}

	@Test
	public void printStackTraceGivesInfoThenMessageThenTrace()
	{
		Exception e = new IllegalStateException("boom", new IOException("disk"));
		String text = Exceptions.printStackTrace(e, "ctx", false);
		// Info, a blank line, the message, a blank line, then the trace with its Caused by lines,
		// all with CRLF breaks; without info the text starts at the trace.
		assertTrue(text.startsWith("Additional information: ctx\r\n\r\nException message: boom\r\n\r\njava.lang.IllegalStateException: boom"), text);
		assertTrue(text.contains("Caused by: java.io.IOException: disk"));
		assertTrue(Exceptions.printStackTrace(new IllegalStateException(), false).startsWith("java.lang.IllegalStateException"));
		assertNull(Exceptions.printStackTrace(null));
		assertNull(Exceptions.printStackTrace(null, "info", false));
	}

	@Test
	public void getCausesFollowsCausesAndSqlNextExceptions()
	{
		IOException io = new IOException();
		Exception top = new Exception("top", io);
		assertEquals(List.of(top, io), ExceptionHelp.getCauses(top));
		assertTrue(ExceptionHelp.getCauses(null).isEmpty());

		SQLException first = new SQLException("1");
		SQLException next = new SQLException("2");
		first.setNextException(next);
		first.initCause(io);
		// For an SQLException the list follows the next link and leaves out the cause io, so
		// isCausedBy finds no IOException.
		assertEquals(List.of(first, next), ExceptionHelp.getCauses(first));
		assertFalse(ExceptionHelp.isCausedBy(first, IOException.class));
		assertTrue(ExceptionHelp.isCausedBy(new RuntimeException(first), SQLException.class));
		// top itself counts, but neither top nor io is a RuntimeException.
		assertTrue(ExceptionHelp.isCausedBy(top, Exception.class));
		assertFalse(ExceptionHelp.isCausedBy(top, RuntimeException.class));
	}

	@Test
	public void getCausesStopsAfterTwentyLinks()
	{
		Exception a = new Exception("a");
		Exception b = new Exception("b", a);
		a.initCause(b);
		// a and b cause each other; the walk stops at the repeat instead of looping.
		assertEquals(List.of(a, b), ExceptionHelp.getCauses(a));
		assertTrue(ExceptionHelp.isCausedBy(a, Exception.class));

		Throwable chain = new IOException("deepest");
		for (int i = 0; i < 24; i++)
		{
			chain = new RuntimeException(chain);
		}
		// The chain is 25 deep, 24 wrappers over the IOException, but only the first 20 are
		// listed, so the IOException is not found.
		assertEquals(20, ExceptionHelp.getCauses(chain).size());
		assertFalse(ExceptionHelp.isCausedBy(chain, IOException.class));
	}
}
