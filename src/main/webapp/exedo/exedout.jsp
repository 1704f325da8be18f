<%@ page pageEncoding="utf-8" contentType="text/html; charset=utf-8"%>
<%-- A pane for a logged-in user, as the part of a page that the caller puts in place. --%>
<div id="${paneModelUid}" title="${paneModelTitle}">
<h2>${paneModelTitle}</h2>
${paneModelContent}
</div>
