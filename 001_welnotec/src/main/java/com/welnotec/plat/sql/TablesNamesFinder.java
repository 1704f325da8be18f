/*
 * Walks a JSqlParser statement tree as a visitor and collects the lowercased names of the tables
 * it reaches, in visiting order and with repeats kept. A getTableList overload starts each walk:
 * it replaces the shared list, adds the target table for insert, update and delete, then passes
 * the relevant parts into the tree. The visit methods recurse through select bodies, from items,
 * joins, conditions and item lists, and only visit(Table) adds a name. Because the list lives in a
 * field, one instance serves one walk at a time.
 */
package com.welnotec.plat.sql;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.InverseExpression;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseAnd;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseOr;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseXor;
import net.sf.jsqlparser.expression.operators.arithmetic.Concat;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsListVisitor;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.Matches;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.Union;
import net.sf.jsqlparser.statement.update.Update;

/**
 * <p>Used to list the table names in a statement. For example if this visitor visits
 * a {@link net.sf.jsqlparser.statement.select.Select} statement it will
 * return the tables in the FROM clause and sub selects.</p>
 * <p/>
 * <p>Proper usage is to create a new instance of this class, visit your parsed statement,
 * and call #getTableList(). This method will return every table in the statement.</p>
 */
public class TablesNamesFinder implements SelectVisitor, FromItemVisitor,
    ExpressionVisitor, ItemsListVisitor {

    /**
     * Holds the output of the current walk. Each getTableList call creates a new list, and only
     * the visits append to it, so a list handed back earlier keeps its contents.
     */
    private List tableList;

    /**
     * Main entry point
     *
     * @param select
     * @return a list of all table names
     */
    public List getTableList(Select select) {
        tableList = new ArrayList();
        // The body may be a plain select or a union; accept dispatches to the matching visit
        // below.
        select.getSelectBody().accept(this);
        return tableList;
    }

    public List getTableList(Insert insert) {
        tableList = new ArrayList();

        // The target comes from getName rather than getWholeTableName, so unlike FROM names it
        // carries no schema prefix.
        tableList.add(insert.getTable().getName().toLowerCase());

        // The items list may be a value list or a subselect. A source such as '(SELECT * FROM
        // mytable2)' therefore adds its tables after the target.
        insert.getItemsList().accept(this);
        return tableList;
    }

    public List getTableList(Update update) {
        tableList = new ArrayList();
        
        tableList.add(update.getTable().getName().toLowerCase());
        
        // Tables in the WHERE clause are collected before those in the SET values, which are
        // walked afterwards.
        if (update.getWhere() != null)
            update.getWhere().accept(this);
        
        if(update.getExpressions()!=null){
        	for(Iterator iter = update.getExpressions().iterator();iter.hasNext() ;){
        		Expression expression = (Expression)iter.next();
        		expression.accept(this);
        	}
        }
        
        return tableList;
    }

    public List getTableList(Delete delete) {
        tableList = new ArrayList();

        tableList.add(delete.getTable().getName().toLowerCase());

        // Only the WHERE clause is walked after the target.
        if (delete.getWhere() != null)
            delete.getWhere().accept(this);

        return tableList;
    }

    public void visit(PlainSelect plainSelect) {
        // Visits the FROM item, then each join's right item, then WHERE. The select list is not
        // walked, so a subquery placed there adds no name.
        plainSelect.getFromItem().accept(this);
        if (plainSelect.getJoins() != null) {
            for (Iterator joinsIt = plainSelect.getJoins().iterator(); joinsIt.hasNext();) {
                Join join = (Join) joinsIt.next();
                join.getRightItem().accept(this);
            }
        }
        if (plainSelect.getWhere() != null)
            plainSelect.getWhere().accept(this);

    }

    public void visit(Union union) {
        // Each branch is visited in order, so a union that reads one table twice yields that name
        // twice.
        for (Iterator iter = union.getPlainSelects().iterator(); iter.hasNext();) {
            PlainSelect plainSelect = (PlainSelect) iter.next();
            visit(plainSelect);
        }
    }

    public void visit(Table tableName) {
        // This is the only place names are added. A subselect used as a FROM item goes to
        // visit(SubSelect) instead, so its alias is not recorded.
        String tableWholeName = tableName.getWholeTableName();
        tableList.add(tableWholeName.toLowerCase());
    }

    public void visit(SubSelect subSelect) {
        // Recurses into the inner body, so nested tables follow the outer ones already found.
        subSelect.getSelectBody().accept(this);
    }

    public void visit(Addition addition) {
        visitBinaryExpression(addition);
    }

    public void visit(AndExpression andExpression) {
        visitBinaryExpression(andExpression);
    }

    public void visit(Between between) {
        // All three operands can hold subqueries, so each is walked.
        between.getLeftExpression().accept(this);
        between.getBetweenExpressionStart().accept(this);
        between.getBetweenExpressionEnd().accept(this);

    }

    /**
     * Columns, literals and parameters name no table, so these visits are empty.
     */
    public void visit(Column tableColumn) {
    }

    public void visit(Division division) {
        visitBinaryExpression(division);

    }

    public void visit(DoubleValue doubleValue) {
    }

    public void visit(EqualsTo equalsTo) {
        visitBinaryExpression(equalsTo);

    }

    /**
     * Function arguments are not walked, so a subquery passed to a function adds no name.
     */
    public void visit(Function function) {
    }

    public void visit(GreaterThan greaterThan) {
        visitBinaryExpression(greaterThan);

    }

    public void visit(GreaterThanEquals greaterThanEquals) {
        visitBinaryExpression(greaterThanEquals);

    }

    public void visit(InExpression inExpression) {
        // The items list may be a value list or a subselect, so 'x in (select ...)' reaches the
        // inner tables.
        inExpression.getLeftExpression().accept(this);
        inExpression.getItemsList().accept(this);
    }

    public void visit(InverseExpression inverseExpression) {
        inverseExpression.getExpression().accept(this);
    }

    /**
     * The operand of IS NULL is not walked.
     */
    public void visit(IsNullExpression isNullExpression) {
    }

    public void visit(JdbcParameter jdbcParameter) {

    }

    public void visit(LikeExpression likeExpression) {
        visitBinaryExpression(likeExpression);

    }

    public void visit(ExistsExpression existsExpression) {
        // Walks the subselect of an EXISTS test.
        existsExpression.getRightExpression().accept(this);
    }

    public void visit(LongValue longValue) {
    }

    public void visit(MinorThan minorThan) {
        visitBinaryExpression(minorThan);
    }

    public void visit(MinorThanEquals minorThanEquals) {
        visitBinaryExpression(minorThanEquals);
    }

    public void visit(Multiplication multiplication) {
        visitBinaryExpression(multiplication);
    }

    public void visit(NotEqualsTo notEqualsTo) {
        visitBinaryExpression(notEqualsTo);
    }

    public void visit(NullValue nullValue) {

    }

    public void visit(OrExpression orExpression) {
        visitBinaryExpression(orExpression);
    }

    public void visit(Parenthesis parenthesis) {
        parenthesis.getExpression().accept(this);
    }

    public void visit(StringValue stringValue) {

    }

    public void visit(Subtraction subtraction) {
        visitBinaryExpression(subtraction);
    }

    public void visitBinaryExpression(BinaryExpression binaryExpression) {
        // Walking left before right keeps names in the order they appear in the statement text.
        binaryExpression.getLeftExpression().accept(this);
        binaryExpression.getRightExpression().accept(this);
    }

    public void visit(ExpressionList expressionList) {
        // Visits each value, which reaches any subselect among them.
        for (Iterator iter = expressionList.getExpressions().iterator(); iter.hasNext();) {
            Expression expression = (Expression) iter.next();
            expression.accept(this);
        }

    }

    public void visit(DateValue dateValue) {

    }

    public void visit(TimestampValue timestampValue) {

    }

    public void visit(TimeValue timeValue) {

    }

    /**
     * CASE and WHEN parts are not walked, so subqueries inside them add no names.
     */
    public void visit(CaseExpression caseExpression) {

    }

    public void visit(WhenClause whenClause) {

    }

    public void visit(AllComparisonExpression allComparisonExpression) {
        // ALL and ANY comparisons hold a subselect, and its body is walked directly.
        allComparisonExpression.GetSubSelect().getSelectBody().accept(this);
    }

    public void visit(AnyComparisonExpression anyComparisonExpression) {
        anyComparisonExpression.GetSubSelect().getSelectBody().accept(this);
    }

    public void visit(SubJoin subjoin) {
        // A parenthesized join: the left item, then the right item of its one join; the join
        // condition is not walked.
        subjoin.getLeft().accept(this);
        subjoin.getJoin().getRightItem().accept(this);

    }

	public void visit(Concat concat) {
		// Concatenation and the operators below only combine operands, so they share the binary
		// walk.
		visitBinaryExpression(concat);
	}

	public void visit(Matches matches) {
		visitBinaryExpression(matches);
	}

	public void visit(BitwiseAnd bitwiseAnd) {
		visitBinaryExpression(bitwiseAnd);
	}

	public void visit(BitwiseOr bitwiseOr) {
		visitBinaryExpression(bitwiseOr);
	}

	public void visit(BitwiseXor bitwiseXor) {
		visitBinaryExpression(bitwiseXor);
	}
}
