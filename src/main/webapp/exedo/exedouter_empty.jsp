<%@ page pageEncoding="utf-8" contentType="text/html; charset=utf-8"%>
<%-- An outer pane (open without a login), as the part of a page that the caller puts in place. --%>
<div id="${paneModelUid}" title="${paneModelTitle}">
${paneModelContent}
</div>
