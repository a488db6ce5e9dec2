/*
 * Checks behavior when only the data path and report variables are set. Rows come back in file
 * order for both frameworks. LEANFT_REPORTS_TARGETDIR overrides the configured target directory. A
 * missing data set file makes getAlmData throw and puts a read error in the report.
 */
package com.hp.lft.unittesting;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.hp.lft.unittesting.datadriving.DataSourceException;
import org.junit.Test;

import java.nio.file.Files;
import java.util.Arrays;

/** Runs with LEANFT_DATASOURCE_PATH and LEANFT_REPORTS_TARGETDIR set, and no field mapping. */
public class RowsEnvTest {

	@Test
	public void rowsComeAsTheyAreWithoutFieldMapping() throws Exception {
		DataSets.write("{\"parameters\":[\"user\",\"password\"],\"data\":[[\"ann\",\"secret\"],[\"bob\",\"hidden\"]]}");
		assertEquals(Arrays.asList("ann,secret", "bob,hidden"), DataSets.rows(UnitTestBase.getAlmData()));
		assertEquals(Arrays.asList("ann,secret", "bob,hidden"), DataSets.rows(TestNgUnitTestBase.getAlmData()));
	}

	@Test
	public void reportsTargetDirVariableComesBeforeTheConfiguration() throws Exception {
		assertEquals(System.getenv("LEANFT_REPORTS_TARGETDIR"), new JunitFixture().getReportConfiguration().getTargetDirectory());
	}

	@Test
	public void missingDataSetFileIsReportedAndRethrown() throws Exception {
		// deleteIfExists lets this test work whether or not another test wrote the file.
		Files.deleteIfExists(DataSets.path);
		assertThrows(DataSourceException.class, UnitTestBase::getAlmData);
		assertThat(JunitFixture.report(new JunitFixture()), containsString(
				"Event: Parameter mismatch - Error reading from file '" + DataSets.path + "'"));
	}
}
