/*
 * Copies the cash count id, terminal, gateway number and gateway total of one CashCountGateway row
 * into a new entity.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountGateway.
 */
public class CashCountGatewayMapper implements RecordMapper<CashCountGateway> {

    public static final CashCountGatewayMapper INSTANCE = new CashCountGatewayMapper();

    @Override
    public CashCountGateway map(ResultSet rs) throws SQLException {
        CashCountGateway item = new CashCountGateway();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.terminalId = rs.getString("TerminalId");
        item.gatewayNumber = rs.getString("GatewayNumber");
        // Assigned straight from getBigDecimal with no setter, so a NULL total stays null in
        // gatewayTotal.
        item.gatewayTotal = rs.getBigDecimal("GatewayTotal");
        return item;
    }
}
